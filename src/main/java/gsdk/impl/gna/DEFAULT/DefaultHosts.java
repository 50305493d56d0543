/*
 * Supplies the built-in host names that GsdkClientAdapter falls back to when the client gives a
 * reserved marker or no value. The three probe getters return fixed strings. The two list getters
 * first let PatchProxy supply a result. Otherwise each call builds a fresh two-entry ArrayList, so
 * a caller may change the list it gets without affecting later calls.
 */
package gsdk.impl.gna.DEFAULT;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class DefaultHosts {
    /**
     * Consulted by the two list getters; when PatchProxy.proxy yields a non-null result through
     * it, that result is returned instead of the built-in list.
     */
    public static ChangeQuickRedirect patchRedirect;

    public static String defaultTncHostFirst() {
        return "probe-one.example";
    }

    public static String defaultTncHostSecond() {
        return "probe-two.example";
    }

    public static String defaultTncHostThird() {
        return "probe-three.example";
    }

    public static List<String> defaultReportHosts() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, "91f804cac32e08840d837568656b249c");
        if (result != null) {
            return (List) result.result;
        }
        List<String> hosts = new ArrayList<>();
        hosts.add("report-one.example");
        hosts.add("report-two.example");
        return hosts;
    }

    public static List<String> defaultSettingHosts() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, "ae73ae3f617efa0eeff24f21f0e1d825");
        if (result != null) {
            return (List) result.result;
        }
        List<String> hosts = new ArrayList<>();
        hosts.add("config-one.example");
        hosts.add("config-two.example");
        return hosts;
    }
}
