package network;

import app.keys.StringDecoder;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkInfo2 {
    public String ssid = "";
    public String bssid = "";
    public String ipAddress = "";
    public String macAddress = "";
    public String gateway = "";
    public String dnsServer = "";
    public String carrier = "";

    public NetworkInfo2(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        WifiInfo info = wifiManager.getConnectionInfo();

        if (info != null) {
            info.getSSID();
        }

    }

    // Formats an int-packed IPv4 address, highest byte first
    public final String intToIp(int addr) {
        return ((addr >> 24) & 0xFF) + StringDecoder.decode(new byte[]{}, new byte[]{}) + ((addr >> 16) & 0xFF)
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + ((addr >> 8) & 0xFF)
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + (addr & 0xFF);
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + ssid + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + bssid + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + ipAddress + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + macAddress + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + gateway + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + dnsServer + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + carrier + "'}";
    }
}
