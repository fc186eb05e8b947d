package threat.prevented;

import androidx.lifecycle.LiveData;

import dn.t_2;

import hn.d_2;

import java.util.List;

/**
 * Reads and inserts for threats_prevented. getAll is exposed as LiveData.
 */
public interface ThreatsPreventedDao {
    Object getAppName(String threatPackage, d_2<? super String> continuation);

    LiveData<List<ThreatPrevented>> getAll();

    Object insert(ThreatPrevented threatPrevented, d_2<? super t_2> continuation);
}
