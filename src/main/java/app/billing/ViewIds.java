package app.billing;

/**
 * Id of the message text view inside the billing loading dialog.
 */
public abstract class ViewIds
{
    public static final int messageViewId = R.id.messageView;
}
