/*
 * Access contract for the behavioural detection table: getAll returns observable rows, and each
 * write method is a coroutine-style call that takes a Continuation.
 */
package behaviour;

import androidx.lifecycle.LiveData;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import java.util.List;

public interface BehaviourDao {
    LiveData<List<BehaviouralDetection>> getAll();

    Object deleteByPackageName(String packageName, Continuation<? super Unit> cont);

    Object insert(BehaviouralDetection behaviouralDetection, Continuation<? super Unit> cont);

    Object deleteAll(Continuation<? super Unit> cont);
}
