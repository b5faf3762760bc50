package cn.jiguang.a.a.a;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * The Wi-Fi ARP scan started by c.a. Sends one UDP datagram to every other address of the
 * Wi-Fi's /24 subnet, tries rounds timeout ms apart, so the kernel resolves their MAC addresses;
 * then reads the ARP table (/proc/net/arp), keeps the report for the key (a.a(ctx, key, report))
 * and always sets c's state back to idle.
 */
final class h extends Thread {
    // NetBIOS name service: any port makes the kernel resolve the address.
    private static final int PROBE_PORT = 137;

    private final WifiManager wm;
    private final String key;
    private final String gatewayMac;
    private final String ssid;
    private final Context ctx;
    private final int timeout;
    private final int tries;

    h(WifiManager wm, String key, String gatewayMac, String ssid, Context ctx, int timeout, int tries) {
        this.wm = wm;
        this.key = key;
        this.gatewayMac = gatewayMac;
        this.ssid = ssid;
        this.ctx = ctx;
        this.timeout = timeout;
        this.tries = tries;
    }

    @Override
    public void run() {
        try {
            WifiInfo info = wm.getConnectionInfo();
            int ip = info == null ? 0 : info.getIpAddress();
            if (ip != 0) {
                probe(ip);
                a.a(ctx, key, report(ip));
            }
        } catch (IOException | InterruptedException e) {
            // No report this time.
        } finally {
            c.resetState(2);
        }
    }

    // ip is little-endian as WifiInfo gives it: the host byte of a /24 is the top byte.
    private void probe(int ip) throws IOException, InterruptedException {
        long own = ip & 0xffffffffL;
        try (DatagramSocket socket = new DatagramSocket()) {
            byte[] payload = new byte[1];
            for (int t = 0; t < tries; t++) {
                for (long host = 1; host < 255; host++) {
                    long addr = (own & 0xffffffL) | host << 24;
                    if (addr == own) {
                        continue;
                    }
                    InetAddress target = InetAddress.getByAddress(c.toLittleEndianBytes(addr));
                    try {
                        socket.send(new DatagramPacket(payload, payload.length, target, PROBE_PORT));
                    } catch (IOException e) {
                        // The host is skipped.
                    }
                }
                Thread.sleep(timeout);
            }
        }
    }

    // Lines "ip mac" of the resolved subnet entries, after ssid, bssid and our own address.
    private String report(int ip) throws IOException {
        String own = c.intToAddress(ip);
        String prefix = own.substring(0, own.lastIndexOf('.') + 1);
        StringBuilder sb = new StringBuilder();
        sb.append("ssid=").append(ssid).append("\nbssid=").append(gatewayMac).append("\nip=").append(own).append('\n');
        Process process = c.b("cat /proc/net/arp");
        if (process == null) {
            return sb.toString();
        }
        try (BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            r.readLine(); // header: IP address, HW type, Flags, HW address, Mask, Device
            for (String line; (line = r.readLine()) != null; ) {
                String[] f = line.trim().split("\\s+");
                if (f.length >= 4 && f[0].startsWith(prefix) && !"00:00:00:00:00:00".equals(f[3])) {
                    sb.append(f[0]).append(' ').append(f[3]).append('\n');
                }
            }
        } finally {
            process.destroy();
        }
        return sb.toString();
    }
}
