/*
 * Runs a GaiaOtauUpgradeModel upgrade of a 100-byte image through the OTA manager, against a test
 * chip installed at a fixed address. It then compares the recorded callbacks and the bytes the
 * chip ended with. The helper writes the image to a temp file, registers the model as the OTHER
 * task with that address and path, and starts the manager. It then idles the main looper so posted
 * callbacks are recorded before the list is returned.
 */
package com.calsalio.hetcsrupgrade1024a06sdk.gaiaotau;

import android.os.Looper;

import com.calsalio.hetbleotasdk.RecordingOtaCallback;
import com.calsalio.hetbleotasdk.manager.OtaManager;
import com.calsalio.hetbleotasdk.model.OtaConfig;
import com.calsalio.hetbleotasdk.model.OtaType;
import com.calsalio.stub.StubBleMattress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GaiaOtauUpgradeModelTest {
    private static final String MAC = "C8:FD:19:00:00:7F";

    private List<String> upgrade(StubBleMattress chip, byte[] image) throws Exception {
        File file = File.createTempFile("csr", ".bin");
        Files.write(file.toPath(), image);
        RecordingOtaCallback recorder = new RecordingOtaCallback();
        List<String> events = recorder.events;
        OtaManager manager = OtaManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        manager.addTask(OtaType.OTHER, new GaiaOtauUpgradeModel());
        manager.setConfig(OtaType.OTHER, new OtaConfig().setAddress(MAC).setFilePath(file.getPath()));
        manager.start(recorder);
        shadowOf(Looper.getMainLooper()).idle();
        return events;
    }

    @Test
    public void chipTakesTheImageInThePartsItAsksForThenCommits() throws Exception {
        StubBleMattress chip = StubBleMattress.install(MAC);
        byte[] image = new byte[100];
        // Values wrap in the byte cast, e.g. i = 86 gives 258, which is stored as 2.
        for (int i = 0; i < image.length; i++) image[i] = (byte) (3 * i);
        List<String> events = upgrade(chip, image);
        // 100% is reported twice before completion, and the list must match in this exact order.
        assertEquals(Arrays.asList("start", "48%", "96%", "100%", "100%", "done"), events);
        assertArrayEquals(image, chip.gaiaImage());
    }
}
