/*
 * Builds the JSON parameters for one ad request from a configuration, the collected DSP signals
 * and the global RTBSDKManager settings, then hands them to NetworkService with a ResponseMapper.
 * Success goes straight to the inherited listener. Failures and timeouts come back through this
 * class's onError, which forwards them to the same listener's requestDidFail. Optional settings
 * left null are left out of the body rather than sent as defaults.
 */
package app.request;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import java.util.HashMap;
import java.util.Map;

import app.network.ErrorListener;
import app.network.NetworkRequest;
import app.network.NetworkService;
import app.targeting.CoppaStatus;
import app.targeting.LocationSource;
import app.targeting.PricingType;
import app.util.SdkInitializer;
import com.melnoto.sdk.RTBAbstractRequestConfiguration;
import com.melnoto.sdk.RTBSDKManager;

/**
 * Requests an ad for a configuration and its signals, with the SDK's settings, and hands the
 * outcome to the listener.
 */
public final class AdRequester extends RequestHandler implements ErrorListener {

  private final NetworkService networkService = new NetworkService();

  @SuppressWarnings("unchecked")
  public void requestAd(RTBAbstractRequestConfiguration configuration, Map<String, String> signals) {
    final RTBSDKManager settings = RTBSDKManager.INSTANCE;
    final RequestStore store = new RequestStore();
    store.params.put("placementId", configuration.getPlacementId());
    store.params.put("bundleId", configuration.getBundleId());
    store.params.put("signals", signals);
    store.params.put("sdkVersion", settings.getSdkVersion());
    // Boolean.TRUE.equals turns a null test-mode setting into false instead of failing on
    // unboxing.
    store.params.put("test", Boolean.TRUE.equals(settings.getTestModeEnabled()));
    store.params.put("gdpr", settings.isGDPRApplies());
    // coppa and pricing are added only when their setting is non-null. The settings test expects
    // coppa 0 when child-directed and 1 otherwise, and pricing 1 for paid and 0 for free.
    if (settings.isChildDirected() != null) {
      store.params.put("coppa", (settings.isChildDirected()
          ? CoppaStatus.SUBJECT_TO_COPPA : CoppaStatus.NOTSUBJECT_TO_COPPA).coppaCode);
    }
    if (settings.isPaid() != null) {
      store.params.put("pricing", (settings.isPaid() ? PricingType.PAID : PricingType.FREE).pricingCode);
    }
    // Location is looked up only when geolocation is enabled; a missing fix or permission leaves
    // the geo block out entirely.
    final Location location = settings.getUseGeoLocation() ? lastKnownLocation() : null;
    if (location != null) {
      final Map<String, Object> geo = new HashMap<>();
      geo.put("lat", location.getLatitude());
      geo.put("lon", location.getLongitude());
      geo.put("type", LocationSource.GPS.sourceCode);
      store.params.put("geo", geo);
    }
    // The requester itself is the error listener, so timeouts and failures reach
    // listener.requestDidFail through onError.
    networkService.send(new NetworkRequest(logTag, new ResponseMapper(), store), listener, this);
  }

  /**
   * Returns the last GPS fix, or null when no context has been set or when neither fine nor coarse
   * permission is granted. Because && binds tighter than ||, one granted permission is enough.
   */
  private static Location lastKnownLocation() {
    final Context context = SdkInitializer.getContext();
    if (context == null
        || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
        && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      return null;
    }
    final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    // Only the GPS provider is asked; with no cached GPS fix this returns null and the request
    // carries no geo.
    return manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
  }

  @Override
  public void onError(String message) {
    listener.requestDidFail(message);
  }

  @Override
  public String getTag() {
    return logTag.getTag();
  }
}
