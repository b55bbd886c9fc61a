package effects;

import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTmpTest {
    @Test
    public void probe() {
        try {
            EqualizerEffect.setEqualizerEnabled(ApplicationProvider.getApplicationContext(), true);
            EqualizerEffect e = new EqualizerEffect(ApplicationProvider.getApplicationContext(), new android.media.MediaPlayer().getAudioSessionId());
            System.out.println("PROBE ok bands=" + e.getNumberOfBands() + " bass=" + e.isBassSupported() + " virt=" + e.isVirtualizerSupported() + " rev=" + e.isReverbSupported());
        } catch (Throwable t) {
            System.out.println("PROBE fail");
            t.printStackTrace(System.out);
        }
    }
}
