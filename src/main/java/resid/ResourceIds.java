/*
 * Holds one shared integer resource id as a public constant.
 */
package resid;

public abstract class ResourceIds {
    public static final int sharedResourceId = 2131231390;
}
