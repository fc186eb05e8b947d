/*
 * Declares the remote overflow operations on monitored emails and leaks, each returning a Result
 * that pairs an optional value with an integer code. WaitTime carries the retry time that an
 * overflow check can return instead of merged data.
 */
package accounts;

import account.privacy.AccountData;
import account.privacy.LeakRecord;

import java.util.List;

public interface RemoteDataSource {
    /**
     * The value may be null. The code reports the outcome, for example 0 for a successful action.
     */
    class Result<T> {
        final T value;
        final int code;

        public Result(T value, int code) {
            this.value = value;
            this.code = code;
        }
    }

    class WaitTime {
        int time;

        WaitTime(int time) {
            this.time = time;
        }
    }

    Result<WaitTime> checkOverflow(List<AccountData> existing);

    Result<List<AccountData>> listEmails();

    Result<Void> removeEmail(String email);

    Result<Void> validateEmail(String email, String pin);

    Result<Void> addEmail(String email);

    Result<Void> discardLeak(LeakRecord leak, boolean solved);

    Result<Void> resendValidation(String email);
}
