/*
 * Declares access to threats_prevented: a suspending app-name lookup by package, an observable
 * list of all rows, and a suspending insert.
 */
package threat.prevented;

import androidx.lifecycle.LiveData;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import java.util.List;

public interface ThreatsPreventedDao {
    Object getAppName(String threatPackage, Continuation<? super String> continuation);

    LiveData<List<ThreatPrevented>> getAll();

    Object insert(ThreatPrevented threatPrevented, Continuation<? super Unit> continuation);
}
