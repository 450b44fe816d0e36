package com.torvelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.github.megatronking.stringfog.xor.StringFogImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.device.DeviceInfoCollector;
import app.keys.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class SdkStarterTest {

    /** The README example: NetworkInfo2 asks for a service under its hidden (empty) name, gets none. */
    @Test
    public void initRecordsTheFailedReadWithoutThrowing() {
        SdkStarter.init(RuntimeEnvironment.getApplication());

        assertEquals(-1, DeviceInfoCollector.getLastResult().status);
        assertNull(DeviceInfoCollector.getNetworkInfo());
    }

    @Test
    public void decodeReversesTheLibrarysEncoding() {
        byte[] key = {0x21, 0x5a, 0x13, 0x7f};
        byte[] encoded = new StringFogImpl().encrypt("wifi-name", key);

        assertEquals("wifi-name", StringDecoder.decode(encoded, key));
    }
}
