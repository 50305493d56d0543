/*
 * Wraps a MelveRenDiagnosisService request behind the INetDiagnosisRequest interface. Each
 * constructor either creates the underlying IDiagnosisRequest or records a GSDKError, and creation
 * exceptions are caught and turned into the -469999 error. start then either runs the request and
 * converts the "req_error" field of its JSON report through ErrorCodeMapper, or hands the stored
 * error to the callback at once. cancel, doExtraCommand and setUserExtraInfo are forwarded only
 * when a request exists, so after a failed construction they do nothing.
 */
package gsdk.impl.gna.DEFAULT;

import android.content.Context;

import com.bytedance.gsdk.melveren.diagnosis.IDiagnosisCallback;
import com.bytedance.gsdk.melveren.diagnosis.IDiagnosisRequest;
import com.bytedance.gsdk.melveren.diagnosis.MelveRenDiagnosisService;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.gna.api.INetDiagnosisCallback;
import com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest;
import com.bytedance.ttgame.module.gna.api.INetExperienceService;
import com.bytedance.ttgame.module.gna.impl.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class NetDiagnosisRequest implements INetDiagnosisRequest {
    public static ChangeQuickRedirect patchRedirect;
    INetDiagnosisCallback callback;
    /**
     * After construction, start runs this when it exists and otherwise reports error, so these two
     * fields decide which path a request takes.
     */
    IDiagnosisRequest diagnosisRequest;
    GSDKError error;
    /**
     * A field initializer, so it is assigned before any constructor body runs and is ready for the
     * error-message lookups there.
     */
    Context context = ModuleManager.INSTANCE.getAppContext();

    /**
     * Single-target form. Types 0, 2, 3 and 4 proceed. The multi-target types 1 and 5 get -460021,
     * and a detect type rejected by isValidNetDetectType gets -460022. An unknown type makes
     * isSingleTargetRequestType throw, which the catch turns into -469999.
     */
    public NetDiagnosisRequest(int requestType, String host, int netDetectType, int multiNetAction, int timeoutMs, INetDiagnosisCallback callback) {
        this.callback = callback;
        try {
            if (!isSingleTargetRequestType(requestType)) {
                this.error = new GSDKError(-460021, this.context.getString(R.string.gsdk_DEFAULT_error_460021));
            } else if (!isValidNetDetectType(requestType, netDetectType)) {
                this.error = new GSDKError(-460022, this.context.getString(R.string.gsdk_DEFAULT_error_460022));
            } else {
                this.diagnosisRequest = MelveRenDiagnosisService.createRequest(requestType, host, netDetectType, multiNetAction, timeoutMs);
            }
        } catch (Exception e) {
            Timber.tag("NetDiagnosisRequest").e("createOneTargetRequest failed, exception: " + Arrays.toString(e.getStackTrace()));
            e.printStackTrace();
            this.error = new GSDKError(-469999, this.context.getString(R.string.gsdk_DEFAULT_error_469999));
        }
    }

    /**
     * Multi-target form, with the type check reversed so only types 1 and 5 proceed; for example,
     * type 2 with a host list is rejected with -460021. The callback is assigned after the try,
     * which is still reached on the failure paths because the catch does not rethrow.
     */
    public NetDiagnosisRequest(int requestType, List<String> hosts, int netDetectType, int timeoutMs, INetDiagnosisCallback callback) {
        try {
            if (isSingleTargetRequestType(requestType)) {
                this.error = new GSDKError(-460021, this.context.getString(R.string.gsdk_DEFAULT_error_460021));
            } else if (!isValidNetDetectType(requestType, netDetectType)) {
                this.error = new GSDKError(-460022, this.context.getString(R.string.gsdk_DEFAULT_error_460022));
            } else {
                this.diagnosisRequest = MelveRenDiagnosisService.createRequest(requestType, hosts, netDetectType, timeoutMs);
            }
        } catch (Exception e) {
            Timber.tag("NetDiagnosisRequest").e("createOneTargetRequest failed, exception: " + Arrays.toString(e.getStackTrace()));
            e.printStackTrace();
            this.error = new GSDKError(-469999, this.context.getString(R.string.gsdk_DEFAULT_error_469999));
        }
        this.callback = callback;
    }

    /**
     * Builds from a params object without the type and detect-type checks, copying each field into
     * MelveRenDiagnosisService.RequestParams. With null params neither diagnosisRequest nor error
     * is set, so start calls the callback with a null error and an empty report.
     */
    public NetDiagnosisRequest(INetExperienceService.RequestParams params, INetDiagnosisCallback callback) {
        this.callback = callback;
        if (params != null) {
            try {
                MelveRenDiagnosisService.RequestParams requestParams = new MelveRenDiagnosisService.RequestParams();
                requestParams.requestType = params.requestType;
                requestParams.targets = params.targets;
                requestParams.dispatchFeature = params.dispatchFeature;
                requestParams.detectType = params.detectType;
                requestParams.multiNetAction = params.multiNetAction;
                requestParams.timeoutMs = params.timeoutMs;
                this.diagnosisRequest = MelveRenDiagnosisService.createRequest(requestParams);
            } catch (Exception e) {
                Timber.tag("NetDiagnosisRequest").e("createOneTargetRequest failed, exception: " + Arrays.toString(e.getStackTrace()));
                e.printStackTrace();
                this.error = new GSDKError(-469999, this.context.getString(R.string.gsdk_DEFAULT_error_469999));
            }
        }
    }

    /**
     * True for the single-target types 0, 2, 3 and 4, false for the multi-target types 1 and 5.
     * Any other value throws.
     */
    private boolean isSingleTargetRequestType(int requestType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(requestType)}, this, patchRedirect, false, "ab876e131d1a2ca5c2f8dd27b9615791");
        if (result != null) {
            return ((Boolean) result.result).booleanValue();
        }
        switch (requestType) {
            case 0:
            case 2:
            case 3:
            case 4:
                return true;
            case 1:
            case 5:
                return false;
            default:
                throw new IllegalArgumentException("Illegal request type: " + requestType);
        }
    }

    /**
     * Rules by request type: 0, 3 and 4 accept any value. Type 2 accepts exactly one of the HTTP
     * GET, ICMP ping or UDP ping constants, so a value combining two of them fails. Types 1 and 5
     * take a bit mask. The int argument is widened to long for the mask tests. An unknown type
     * throws, as in isSingleTargetRequestType.
     */
    private boolean isValidNetDetectType(int requestType, long netDetectType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(requestType), new Long(netDetectType)}, this, patchRedirect, false, "74cf994ca15b8e4ea31b1c265fddbdad");
        if (result != null) {
            return ((Boolean) result.result).booleanValue();
        }
        switch (requestType) {
            case 0:
                break;
            case 1:
            case 5:
                // at least one known flag set and no bit outside the known flags
                if ((netDetectType & MelveRenDiagnosisService.NET_DETECT_ALL) != 0 && (netDetectType & ~MelveRenDiagnosisService.NET_DETECT_ALL) == 0) {
                    return true;
                }
                return false;
            case 2:
                if (netDetectType == MelveRenDiagnosisService.NET_DETECT_HTTP_GET || netDetectType == MelveRenDiagnosisService.NET_DETECT_ICMP_PING || netDetectType == MelveRenDiagnosisService.NET_DETECT_UDP_PING) {
                    return true;
                }
                return false;
            case 3:
            case 4:
                break;
            default:
                throw new IllegalArgumentException("Illegal request type: " + requestType);
        }
        return true;
    }

    public NetDiagnosisRequest(int requestType, String host, int netDetectType, int timeoutMs, INetDiagnosisCallback callback) {
        // Shorthand for the single-target constructor with multiNetAction set to 0.
        this(requestType, host, netDetectType, 0, timeoutMs, callback);
    }

    @Override // com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest
    public void start() {
        // The body runs only when PatchProxy returns null; a non-null result means the call was
        // already handled there.
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, "b2262600facad46b7f301539463b6701") == null) {
            IDiagnosisRequest iDiagnosisRequest = this.diagnosisRequest;
            if (iDiagnosisRequest != null) {
                iDiagnosisRequest.start(new IDiagnosisCallback() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override // com.bytedance.gsdk.melveren.diagnosis.IDiagnosisCallback
                    public void onDiagnosisComplete(String report) {
                        // -9999 survives only when the report is not valid JSON, and
                        // ErrorCodeMapper maps it to -469999. A valid report without "req_error"
                        // yields -1, which maps to -460001.
                        int error = -9999;
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{report}, this, patchRedirect, false, "8ff946a0dc9b761b74ad316c236ae79e");
                        if (result == null) {
                            try {
                                error = new JSONObject(report).optInt("req_error", -1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Timber.tag("NetDiagnosisRequest").e("report format error: " + report);
                            }
                            // The raw report reaches the caller unchanged alongside the mapped
                            // error; a report whose "req_error" is 0 yields the success error with
                            // code 0.
                            NetDiagnosisRequest.this.callback.onDiagnosisComplete(ErrorCodeMapper.fromErrorCode(error), report);
                        }
                    }
                });
            } else {
                // No request was created, so the stored construction error is delivered at once
                // with an empty report and no diagnosis runs.
                this.callback.onDiagnosisComplete(this.error, "");
            }
        }
    }

    @Override // com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest
    public void cancel() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, "2cb88be3b6211608f80dc80e05ba81d1") == null) {
            IDiagnosisRequest iDiagnosisRequest = this.diagnosisRequest;
            if (iDiagnosisRequest != null) {
                // With no underlying request this does nothing, and the callback is not called.
                iDiagnosisRequest.cancel();
            }
        }
    }

    @Override // com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest
    public void doExtraCommand(String cmd, String extra) {
        if (PatchProxy.proxy(new Object[]{cmd, extra}, this, patchRedirect, false, "0b8c344a336dc2881cc0c1789704bb0e") == null) {
            IDiagnosisRequest iDiagnosisRequest = this.diagnosisRequest;
            if (iDiagnosisRequest != null) {
                iDiagnosisRequest.doExtraCommand(cmd, extra);
            }
        }
    }

    @Override // com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest
    public void setUserExtraInfo(String info) {
        if (PatchProxy.proxy(new Object[]{info}, this, patchRedirect, false, "6061711f80a5c77d8bd67f6867881908") == null) {
            IDiagnosisRequest iDiagnosisRequest = this.diagnosisRequest;
            if (iDiagnosisRequest != null) {
                iDiagnosisRequest.setUserExtraInfo(info);
            }
        }
    }
}
