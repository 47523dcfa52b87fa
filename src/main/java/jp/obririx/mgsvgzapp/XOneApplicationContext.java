/*
 * Holds process-wide static state for a SmartGlass session: flags for authentication and session
 * connection, a map of message targets keyed by integer, and a list of allowed title IDs.
 * initialize builds a ClientInformation describing this device and app, then starts SGPlatform
 * once. uninitialize stops the platform and clears the guard so initialize can run again.
 * closeConnection empties the target map, clears the connected flag and disconnects through the
 * session manager.
 */
package jp.obririx.mgsvgzapp;

import android.annotation.SuppressLint;
import android.app.Application;

import com.microsoft.xbox.smartglass.ClientInformation;
import com.microsoft.xbox.smartglass.DeviceCapabilities;
import com.microsoft.xbox.smartglass.MessageTarget;
import com.microsoft.xbox.smartglass.SGPlatform;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;

import jp.co.syvorix.lib.MyLog;

@SuppressLint("UseSparseArrays")
public class XOneApplicationContext {

    public static boolean IsAuthenticated;
    public static boolean IsSessionConnected;

    public static HashMap<Integer, MessageTarget> TargetsUsed;
    public static ArrayList<Integer> TitleIdList;

    static {
        // The native C++ runtime library loads when the class is first used, which is before any
        // SGPlatform call made by initialize.
        System.loadLibrary("gnustl_shared");
    }

    /**
     * Guards initialize, so repeated calls leave the existing state and platform untouched until
     * uninitialize resets it.
     */
    private static boolean isInitialized = false;

    public static void initialize(Application app) {
        if (!isInitialized) {
            IsAuthenticated = false;
            IsSessionConnected = false;

            // TargetsUsed and TitleIdList stay null until this runs, so initialize must be called
            // before cleanChannels or closeConnection.
            TargetsUsed = new HashMap<Integer, MessageTarget>();
            TitleIdList = new ArrayList<Integer>();
            TitleIdList.add(0x26C20690); // Metal Gear Solid Ground Zero Title ID

            ClientInformation info = new ClientInformation();
            info.appKey = "<SMARTGLASS_APP_KEY>";
            info.configuration =
                    "{\r\n" +
                            "    \"name\": \"Metal Gear Solid Ground Zero\",\r\n" +
                            "    \"allowedTitleIds\": [\r\n" +
                            "        0x26C20690\r\n" +
                            "    ],\r\n" +
                            "    \"allowedServices\": [\r\n" +
                            "        1,\r\n" +
                            "        3,\r\n" +
                            "        4\r\n" +
                            "    ],\r\n" +
                            "    \"permissions\": {\r\n" +
                            "        \"allowMetrics\": true\r\n" +
                            "    },\r\n" +
                            "    \"expirationDate\": \"2024-01-01T00:00:00.0Z\"\r\n" +
                            "}\r\n" +
                            "\r\n" +
                            "// SGSignature: <SMARTGLASS_SIGNATURE>";

            // Every DeviceCapabilities value is advertised.
            EnumSet<DeviceCapabilities> capabilities = EnumSet.allOf(DeviceCapabilities.class);

            info.capabilities = capabilities;
            info.displayName = android.os.Build.MODEL;
            info.osMajorVersion = android.os.Build.VERSION.SDK_INT;
            info.osMinorVersion = 0;
            info.version = 2;

            try {
                MyLog.d("SGPlatform initialize");
                SGPlatform.initialize(info, app);
            } catch (Exception ex) {
                MyLog.e("Failed to start SGPlatform: %s", ex.getMessage());
            }
            // Set even when SGPlatform.initialize throws, so a failed start is only logged and
            // later initialize calls do not retry it.
            isInitialized = true;
        }
    }

    public static void uninitialize() {
        MyLog.d("SGPlatform uninitialize");
        SGPlatform.uninitialize();
        isInitialized = false;
    }

    public static void cleanChannels() {
        TargetsUsed.clear();
    }

    public static void closeConnection() {
        cleanChannels();

        IsSessionConnected = false;
        // Targets are cleared and the flag is reset before the disconnect call, so both stay done
        // even if disconnect throws.
        SGPlatform.getSessionManager().disconnect();
    }
}
