/*
 * Maps a set of excluded test types to a tag: "ONU" when the set holds the Onu type, otherwise an
 * empty string. ExclusionSource supplies that set; its nested implementation asks the
 * DeviceProfile singleton which current functions collide with one given test type.
 */
package com.ralvivan;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import java.util.Set;

public class CheckExclusionUtil {
    String tag = "CheckExclusionUtil";
    Context context;
    Handler handler;
    ProgressDialog progressDialog;

    public interface ExclusionSource {
        Set<DeviceProfile.TestType> getExcludedTypes();

        final class TypeExclusionSource implements ExclusionSource {
            private final DeviceProfile.TestType type;

            public TypeExclusionSource(DeviceProfile.TestType type) {
                this.type = type;
            }

            @Override
            public Set<DeviceProfile.TestType> getExcludedTypes() {
                return DeviceProfile.getInstance().checkCurrentFunctionsCollisionWith(type);
            }
        }
    }

    public CheckExclusionUtil() {
    }

    public CheckExclusionUtil(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Only the set returned by source decides the result; the type parameter is not read here. The
     * source must return a non-null set, since isEmpty is called on it directly.
     */
    public String getExclusionTag(DeviceProfile.TestType type, ExclusionSource source) {
        Set<DeviceProfile.TestType> interfaces = source.getExcludedTypes();
        if (!interfaces.isEmpty() && interfaces.contains(DeviceProfile.TestType.Onu)) {
            return "ONU";
        } else {
            return "";
        }
    }

    public static final int NO_DIALOG_CODE = 0x11500;
    public static final int DIALOG_CODE = 0x11501;

}
