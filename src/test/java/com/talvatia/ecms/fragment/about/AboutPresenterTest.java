/*
 * Checks AboutPresenter's tap window through a fake view that only counts secret key dialogs. Nine
 * taps, a 3.1 s pause and one more tap must show no dialog. The nine taps after that must show
 * exactly one.
 */
package com.talvatia.ecms.fragment.about;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AboutPresenterTest {

    @Test
    public void tapsCountOnlyWithinThreeSecondsOfTheFirst() throws Exception {
        final int[] dialogs = {0};
        AboutPresenter presenter = new AboutPresenter(new AboutContract.AboutView() {
            @Override
            public void showSecretKeyDialog(AboutFragment.SecretKeyCallback callback) {
                dialogs[0]++;
            }

            @Override
            public void showToast(String message) {
            }

            @Override
            public String getVersionName() {
                return "1";
            }

            @Override
            public void setVersion(String version) {
            }

            @Override
            public void restartApp() {
            }
        });
        for (int i = 0; i < 9; i++) {
            presenter.onTap();
        }
        // 3.1 s outlasts the three-second window, so the tap after the pause is expected to start
        // a new count, which the next nine taps bring to ten.
        Thread.sleep(3100);
        presenter.onTap();
        assertEquals(0, dialogs[0]);
        for (int i = 0; i < 9; i++) {
            presenter.onTap();
        }
        assertEquals(1, dialogs[0]);
    }

}
