package s2;

import androidx.annotation.GuardedBy;

import com.google.firebase.installations.Utils;

import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

/**
 * {@link BackoffPolicy} computes how long to wait before a request may be retried.
 * Retryable failures back off exponentially with a random delay from {@link Utils},
 * capped at 30 minutes.
 */
public class BackoffPolicy {

  // Delay used for statuses that should not be retried
  public static final long NO_RETRY_DELAY_MILLIS = TimeUnit.HOURS.toMillis(24);

  // 延时不能超过 30 分钟
  public static final long MAX_RETRY_DELAY_MILLIS = TimeUnit.MINUTES.toMillis(30);

  /**
   * Read and written only inside synchronized methods of this object.
   */
  @GuardedBy("this")
  public int failureCount;

  @GuardedBy("this")
  public long nextAllowedTime;

  public final Utils utils = Utils.getInstance();

  public final synchronized long nextDelay(int responseCode) {
    long nextDelayMillis;
    if (isRetryableStatus(responseCode)){
      // Measured in milliseconds: 3 failures give 8 ms plus the random delay, capped at 1,800,000
      // ms.
      nextDelayMillis =
        (long)
            Math.min(
                Math.pow(2, failureCount) + utils.getRandomDelayForSyncPrevention(),
                MAX_RETRY_DELAY_MILLIS);
    }else{
      // Not retryable: use the long delay
      nextDelayMillis = NO_RETRY_DELAY_MILLIS;
    }
    return nextDelayMillis;
  }
    // Resets on success or client error, otherwise counts the failure and schedules the next allowed time.
  public synchronized void onResponse(int statusCode) {
    // 401 and 404 reset the count just as success does, so they never delay later requests.
    if (isSuccessOrClientError(statusCode)){
      resetFailures();
    }else{
      // Incremented before the delay is computed, so the first failure uses 2^1.
      failureCount++;
      long delay = nextDelay(statusCode);
      // Non-retryable statuses such as 400 or 403 block requests for 24 hours.
      nextAllowedTime = utils.currentTimeInMillis() + delay;
    }
  }

  public static boolean isRetryableStatus(int statusCode) {
    // Too many requests or a server error
    return statusCode == 429
            || (statusCode >= HttpURLConnection.HTTP_INTERNAL_ERROR
                   && statusCode < 600);
  }

  public static boolean isSuccessOrClientError(int statusCode){
    return ( statusCode >= HttpURLConnection.HTTP_OK && statusCode < HttpURLConnection.HTTP_MULT_CHOICE )
            || statusCode == HttpURLConnection.HTTP_UNAUTHORIZED
            || statusCode == HttpURLConnection.HTTP_NOT_FOUND;
  }

  public final synchronized void resetFailures(){
    failureCount = 0;
  }

  public synchronized boolean isRequestAllowed(){
    // Requires time strictly past nextAllowedTime; with zero failures a request is always allowed.
    return failureCount == 0 || utils.currentTimeInMillis() > nextAllowedTime;
  }
}
