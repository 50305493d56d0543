/*
 * Translates a diagnosis result code into a GSDKError whose code lies in the -460000 range and
 * whose message is a localized string resource read through ModuleManager's application context.
 * The three nested switches act as one lookup table: each default drops into the next group of
 * codes and ends in a catch-all. Zero is the only code treated as success.
 */
package gsdk.impl.gna.DEFAULT;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.gna.impl.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ErrorCodeMapper {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Groups map one to one in order: -1 to -8 become -460001 to -460008, -1001 to -1006 become
     * -460009 to -460014, -2001 becomes -460015, -2101 to -2104 become -460016 to -460019, and
     * -3001 becomes -460020. For example, -1003 gives -460011. Every other nonzero code becomes
     * -469999, including the -9999 that NetDiagnosisRequest passes when a report cannot be parsed.
     */
    public static GSDKError fromErrorCode(int errCode) {
        // The code is boxed so it can travel in PatchProxy's argument array; a non-null result
        // replaces the whole table below.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(errCode)}, null, patchRedirect, true, "a70e41f08a742b994c9f80e761eb25e5");
        if (result != null) {
            return (GSDKError) result.result;
        }
        switch (errCode) {
            case -3001:
                return new GSDKError(-460020, ModuleManager.INSTANCE.getAppContext().getString(R.string.gsdk_DEFAULT_error_460020));
            case -2104:
                return new GSDKError(-460019, ModuleManager.INSTANCE.getAppContext().getString(R.string.gsdk_DEFAULT_error_460019));
            case -2103:
                return new GSDKError(-460018, ModuleManager.INSTANCE.getAppContext().getString(R.string.gsdk_DEFAULT_error_460018));
            case -2102:
                return new GSDKError(-460017, ModuleManager.INSTANCE.getAppContext().getString(R.string.gsdk_DEFAULT_error_460017));
            case -2101:
                return new GSDKError(-460016, ModuleManager.INSTANCE.getAppContext().getString(R.string.gsdk_DEFAULT_error_460016));
            default:
                switch (errCode) {
                    case -2001:
                        return new GSDKError(-460015, ModuleManager.INSTANCE.getAppContext().getString(R.string.gsdk_DEFAULT_error_460015));
                    case -1006:
                        return new GSDKError(-460014, ModuleManager.INSTANCE.getAppContext().getString(R.string.gsdk_DEFAULT_error_460014));
                    case -1005:
                        return new GSDKError(-460013, ModuleManager.INSTANCE.getAppContext().getString(R.string.gsdk_DEFAULT_error_460013));
                    case -1004:
                        return new GSDKError(-460012, ModuleManager.INSTANCE.getAppContext().getString(R.string.gsdk_DEFAULT_error_460012));
                    case -1003:
                        return new GSDKError(-460011, ModuleManager.INSTANCE.getAppContext().getString(R.string.gsdk_DEFAULT_error_460011));
                    case -1002:
                        return new GSDKError(-460010, ModuleManager.INSTANCE.getAppContext().getString(R.string.gsdk_DEFAULT_error_460010));
                    case -1001:
                        return new GSDKError(-460009, ModuleManager.INSTANCE.getAppContext().getString(R.string.gsdk_DEFAULT_error_460009));
                    default:
                        switch (errCode) {
                            case -8:
                                return new GSDKError(-460008, ModuleManager.INSTANCE.getAppContext().getString(R.string.gsdk_DEFAULT_error_460008));
                            case -7:
                                return new GSDKError(-460007, ModuleManager.INSTANCE.getAppContext().getString(R.string.gsdk_DEFAULT_error_460007));
                            case -6:
                                return new GSDKError(-460006, ModuleManager.INSTANCE.getAppContext().getString(R.string.gsdk_DEFAULT_error_460006));
                            case -5:
                                return new GSDKError(-460005, ModuleManager.INSTANCE.getAppContext().getString(R.string.gsdk_DEFAULT_error_460005));
                            case -4:
                                return new GSDKError(-460004, ModuleManager.INSTANCE.getAppContext().getString(R.string.gsdk_DEFAULT_error_460004));
                            case -3:
                                return new GSDKError(-460003, ModuleManager.INSTANCE.getAppContext().getString(R.string.gsdk_DEFAULT_error_460003));
                            case -2:
                                return new GSDKError(-460002, ModuleManager.INSTANCE.getAppContext().getString(R.string.gsdk_DEFAULT_error_460002));
                            case -1:
                                return new GSDKError(-460001, ModuleManager.INSTANCE.getAppContext().getString(R.string.gsdk_DEFAULT_error_460001));
                            case 0:
                                // Success builds its error without a resource lookup, so code 0
                                // yields code 0 with an empty message.
                                return new GSDKError(0, "");
                            default:
                                // Unknown codes end up here, positive ones such as 1 included, as
                                // does any negative code between the listed groups, such as -9 or
                                // -1007.
                                return new GSDKError(-469999, ModuleManager.INSTANCE.getAppContext().getString(R.string.gsdk_DEFAULT_error_469999));
                        }
                }
        }
    }
}
