package com.bytedance.gsdk.melveren.diagnosis;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Arrays;
import java.util.List;

import org.chromium.gsdk.engine.GameSdkClient;

/**
 * Static entry point for network diagnosis: it checks RequestParams against the rules for each
 * requestType before building a request, and it forwards user logs.
 */
public class MelveRenDiagnosisService {
  // --------------------------------------------------------------------------------------------------------------
  // Constants
  // --------------------------------------------------------------------------------------------------------------

  // http detect request
  public static final int DNS_RESOLVE_TARGET  = 0;
  public static final int RACE_TARGETS        = 1;
  public static final int ACCELERATE_TARGET   = 2;
  public static final int DIAGNOSE_TARGET     = 3;
  /**
   * The codes are not in declaration order: DIAGNOSE_V2_TARGET is 4 and RAW_DETECT_TARGETS is 5.
   * Both validators switch on these values, so a new type is rejected until it is added to both
   * switches.
   */
  public static final int RAW_DETECT_TARGETS  = 5;
  public static final int DIAGNOSE_V2_TARGET = 4;

  // multi-network action
  public static final int ACTION_UNSPECIFIED  = 0;
  /**
   * FORCE_CELLULAR is 1 and FORCE_WIFI is 2, which differs from the declaration order.
   * createRequest does not check this field.
   */
  public static final int ACTION_FORCE_WIFI   = 2;
  public static final int ACTION_FORCE_CELLULAR = 1;
  public static final int ACTION_FORCE_DEFAULT  = 3;

  // net_detect_type
  public static final int NET_DETECT_UNSPECIFIED  = 0;
  public static final int NET_DETECT_HTTP_GET     = 1;
  public static final int NET_DETECT_ICMP_PING    = 1 << 1;
  public static final int NET_DETECT_TRACEROUTE   = 1 << 2;
  public static final int NET_DETECT_LOCAL_DNS    = 1 << 3;
  public static final int NET_DETECT_UDP_PING     = 1 << 6;
  public static final int NET_DETECT_FULL_DNS     = 1 << 7;
  public static final int NET_DETECT_TCP_CONNECT  = 1 << 8;
  public static final int NET_DETECT_TCP_ECHO     = 1 << 9;
  /**
   * The union is 1|2|4|8|64|128|256|512 = 975 (0x3CF). Bits 16 and 32 are not in it, so a
   * detectType that sets them fails validation for race and raw-detect requests.
   */
  public static final int NET_DETECT_ALL          = NET_DETECT_HTTP_GET | NET_DETECT_ICMP_PING |
      NET_DETECT_TRACEROUTE | NET_DETECT_LOCAL_DNS | NET_DETECT_UDP_PING | NET_DETECT_FULL_DNS |
      NET_DETECT_TCP_CONNECT | NET_DETECT_TCP_ECHO;

  /**
   * Robust hot-patch hook that PatchProxy reads at the top of each patchable method.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  // --------------------------------------------------------------------------------------------------------------
  // Parameter class
  // --------------------------------------------------------------------------------------------------------------

  /**
   * Parameters for building a network-diagnostic request, all the parameters should be valid, otherwise the
   * IDiagnosisRequest will not be created.
   */
  public static class RequestParams {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * [Required] Http detect types
     * <p>must be one of:
     * <ul>
     * <li>MelveRenDiagnosisService#DNS_RESOLVE_TARGET</li>
     * <li>MelveRenDiagnosisService#RACE_TARGETS</li>
     * <li>MelveRenDiagnosisService#ACCELERATE_TARGET</li>
     * <li>MelveRenDiagnosisService#DIAGNOSE_V2_TARGET</li>
     * <li>MelveRenDiagnosisService#DIAGNOSE_TARGET</li>
     * <li>MelveRenDiagnosisService#RAW_DETECT_TARGETS</li>
     * </ul>
     */
    public int requestType;

    /**
     * [Required] Target URLs, at least one, a IllegalArgumentException will be thrown if the targets is empty .
     */
    public List<String> targets;

    public String dispatchFeature;

    /**
     * [optional] Net-detect actions, one or a combination of the NET_DETECT_* values.
     *
     * <p>For {@code MelveRenDiagnosisService#RACE_TARGETS} and {@code MelveRenDiagnosisService#RAW_DETECT_TARGETS}
     * it must be a non-empty combination of the flags in {@code MelveRenDiagnosisService#NET_DETECT_ALL}.
     *
     * <p>For {@code MelveRenDiagnosisService#ACCELERATE_TARGET} it must be one of:
     * <ul>
     * <li>MelveRenDiagnosisService#NET_DETECT_HTTP_GET</li>
     * <li>MelveRenDiagnosisService#NET_DETECT_ICMP_PING</li>
     * <li>MelveRenDiagnosisService#NET_DETECT_UDP_PING</li>
     * </ul>
     */
    public int detectType;

    /**
     * [optional]
     * Policy of the multi-network.
     *
     * <p>It can be one of:
     * <ul>
     * <li>{@link #ACTION_UNSPECIFIED}</li>
     * <li>{@link #ACTION_FORCE_WIFI}</li>
     * <li>{@link #ACTION_FORCE_CELLULAR}</li>
     * <li>{@link #ACTION_FORCE_DEFAULT}</li>
     * </ul>
     */
    public int multiNetAction;

    /**
     * [optional]
     * timeout for the whole dispatch process in milliseconds.
     */
    public int timeoutMs;

    @Override
    public String toString() {
      // When PatchProxy returns a non-null result, that result replaces the method body.
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
          "c6862b767696505549f14b6a6cb88768");
      if (proxyResult != null) {
        return (String) proxyResult.result;
      }
      proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
          "c6862b767696505549f14b6a6cb88768");
      if (proxyResult != null) {
        return (String) proxyResult.result;
      }
      return "RequestParams{" +
          "requestType=" + requestType +
          ", targets=" + targets +
          ", dispatchFeature='" + dispatchFeature + '\'' +
          ", detectType=" + detectType +
          ", multiNetAction=" + multiNetAction +
          ", timeoutMs=" + timeoutMs +
          '}';
    }
  }

  @Deprecated
  public static IDiagnosisRequest createRequest(int requestType, String target, int netDetect,
                                                int timeoutMs) throws Exception {
    return createRequest(requestType, target, netDetect, ACTION_UNSPECIFIED, timeoutMs);
  }

  @Deprecated
  public static IDiagnosisRequest createRequest(int requestType, String target, int netDetect,
                                                int multiNetAction, int timeoutMs) throws Exception {
    RequestParams params = new RequestParams();
    params.requestType = requestType;
    // This gives a one-element list, which meets the exactly-one-target rule for single-target
    // request types.
    params.targets = Arrays.asList(target);
    params.detectType = netDetect;
    params.multiNetAction = multiNetAction;
    params.timeoutMs = timeoutMs;

    return createRequest(params);
  }

  @Deprecated
  public static IDiagnosisRequest createRequest(int requestType, List<String> targets, int netDetects,
                                                int timeoutMs) throws Exception {
    // multiNetAction keeps its default 0 (ACTION_UNSPECIFIED), and dispatchFeature stays null.
    RequestParams params = new RequestParams();
    params.requestType = requestType;
    params.targets = targets;
    params.detectType = netDetects;
    params.timeoutMs = timeoutMs;

    return createRequest(params);
  }

  /**
   * Create build a DiagnosisRequest with all parameters, this is the recommended way to build a request.
   *
   * @param params the params for generate a diagnostic request.
   * @return a DiagnosisRequest must not be null, an IllegalArgumentException will be thrown if the params is invalid
   */
  public static IDiagnosisRequest createRequest(RequestParams params) throws Exception {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{params}, null, changeQuickRedirect, true,
        "371e93a13e3b08ed7382cde4708ec9a3");
    if (proxyResult != null) {
      return (IDiagnosisRequest) proxyResult.result;
    }
    proxyResult = PatchProxy.proxy(new Object[]{params}, null, changeQuickRedirect, true,
        "371e93a13e3b08ed7382cde4708ec9a3");
    if (proxyResult != null) {
      return (IDiagnosisRequest) proxyResult.result;
    }

    // The checks run in this order: null params, then targets, then detectType. The first failure
    // sets the exception message, which embeds params via toString.
    if (params == null) {
      throw new IllegalArgumentException("params is null");
    }

    if (!isValidTargets(params.requestType, params.targets)) {
      throw new IllegalArgumentException("Illegal target in the params, " + params);
    }
    if (!isValidNetDetectType(params.requestType, params.detectType)) {
      throw new IllegalArgumentException("Illegal netDetectType in the params, " + params);
    }

    // Only requestType, targets and detectType are checked. dispatchFeature, multiNetAction and
    // timeoutMs go to the request unchecked.
    return new MelveRenDiagnosisRequest(params);
  }

  /**
   * Reports the given user log for network diagnosis, null or empty logs are ignored.
   */
  public static void reportUserLog(String userLog) {
    if (PatchProxy.proxy(new Object[]{userLog}, null, changeQuickRedirect, true,
        "f0c69ae83114223c16234bc7f30805e5") != null) {
      return;
    }
    if (PatchProxy.proxy(new Object[]{userLog}, null, changeQuickRedirect, true,
        "f0c69ae83114223c16234bc7f30805e5") != null) {
      return;
    }
    if (userLog == null || userLog.isEmpty()) {
      return;
    }
    // Exceptions from the client are printed and swallowed, so a failed report never reaches the
    // caller.
    try {
      GameSdkClient.reportNetDiagnosisUserLog(userLog);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static boolean isValidTargets(int requestType, List<String> targets) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{requestType, targets}, null,
        changeQuickRedirect, true, "fc2c99efaff16bc3c322dfbf4fe93555");
    if (proxyResult != null) {
      return (Boolean) proxyResult.result;
    }
    proxyResult = PatchProxy.proxy(new Object[]{requestType, targets}, null,
        changeQuickRedirect, true, "fc2c99efaff16bc3c322dfbf4fe93555");
    if (proxyResult != null) {
      return (Boolean) proxyResult.result;
    }

    // A null or empty list is rejected for every request type.
    if (targets == null || targets.isEmpty()) {
      return false;
    }
    boolean valid = false;
    // Single-target types need exactly one entry. Race and raw-detect accept any number from one
    // up. An unknown requestType falls to default and is rejected.
    switch (requestType) {
      case DNS_RESOLVE_TARGET:
      case ACCELERATE_TARGET:
      case DIAGNOSE_TARGET:
      case DIAGNOSE_V2_TARGET:
        valid = (targets.size() == 1);
        break;
      case RACE_TARGETS:
      case RAW_DETECT_TARGETS:
        valid = true;
        break;
      default:
          break;
    }

    return  valid;
  }

  /**
   * The int detectType widens to long, and ~NET_DETECT_ALL sign-extends, so a negative input such
   * as -1 counts as having bits outside the mask.
   */
  private static boolean isValidNetDetectType(int requestType, long detectType) {
    boolean valid = false;
    switch (requestType) {
      case RACE_TARGETS:
      case RAW_DETECT_TARGETS:
        // At least one known flag and no unknown bits. For example, 3 passes, 975 passes, 0 fails
        // and 16 fails.
        valid = ((detectType & NET_DETECT_ALL) != 0) && ((detectType & ~NET_DETECT_ALL) == 0);
        break;
      case ACCELERATE_TARGET:
        // Exactly one of the three flags. A combination such as 1|2 = 3 is rejected.
        valid = (detectType == NET_DETECT_HTTP_GET) || (detectType == NET_DETECT_ICMP_PING) ||
            (detectType == NET_DETECT_UDP_PING);
        break;
      case DNS_RESOLVE_TARGET:
      case DIAGNOSE_TARGET:
      case DIAGNOSE_V2_TARGET:
        valid = true;   // All net-detect types are supported for this RequestType
        break;
      default:
          break;
    }
    return valid;
  }
}
