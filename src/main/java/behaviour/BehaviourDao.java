package behaviour;

import androidx.lifecycle.LiveData;

import dn.t_2;

import hn.d_2;

import java.util.List;

/**
 * Write methods take an extra d_2 argument and return Object. getAll returns LiveData.
 */
public interface BehaviourDao {
    LiveData<List<BehaviouralDetection>> getAll();

    Object deleteByPackageName(String packageName, d_2<? super t_2> cont);

    Object insert(BehaviouralDetection behaviouralDetection, d_2<? super t_2> cont);

    Object deleteAll(d_2<? super t_2> cont);
}
