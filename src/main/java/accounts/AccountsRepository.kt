package accounts

import app.accountprivacy.AccountModelFactory
import android.content.Context
import com.bd.android.shared.SharedUtils2
import com.lantavia.privacysdk.receivers.CheckReceiver
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentLinkedQueue
import app.logging.EpaasLogger
import account.privacy.AccountData
import account.privacy.LeakRecord
import prefs.OverflowPrefs

/**
 * Handles account list and scans
 */
class AccountsRepository {

    /**
     * Subclassing TypeToken captures the full generic type List<AccountData>, so Gson can read and
     * write the list with its element type intact; writeAccounts and loadOverflowEntries both use
     * it through listType.
     */
    private class AccountListTypeToken : TypeToken<List<AccountData>>()

    private var listType = AccountListTypeToken().type

    /**
     * Default source, replaced by whatever init passes in.
     */
    private var remoteDataSource: RemoteDataSource = RemoteDataSourceImpl()
    /**
     * Every network call runs on the IO dispatcher; the SupervisorJob keeps one failed launch from
     * cancelling the scope or the other jobs running in it.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * In-memory account list. Code that changes it locks on the list itself, but checkOverflow and
     * listAccounts listeners receive this same live instance without a lock.
     */
    private val accounts: MutableList<AccountData> = mutableListOf()
    /**
     * A concurrent queue lets notifyObservers iterate while other threads add or remove observers.
     */
    private val observers = ConcurrentLinkedQueue<BoolCallback>()
    /**
     * Holds WaitTime.time from the last forced check that returned code 1.
     */
    private var scanCount = 0
    /**
     * Stays null until init; while it is null, addObserver and removeObserver skip all
     * CheckReceiver work.
     */
    private var context: Context? = null
    /**
     * Makes sure CheckReceiver is registered and scheduled only once, and torn down only after it
     * was set up.
     */
    private var receiversRegistered = false

    companion object {
        private var instance: AccountsRepository? = null
        @JvmStatic
        @Synchronized
        fun getInstance(): AccountsRepository {
            if (instance == null) {
                instance = AccountsRepository()
            }
            return instance as AccountsRepository
        }
    }

    /**
     * Call this before addObserver, or periodic receivers cannot be registered.
     */
    fun init(
        ctx: Context,
        remoteDataSource: RemoteDataSource
    ) {
        this.remoteDataSource = remoteDataSource
        this.context = ctx
    }

    /**
     * Adds new account and persists it
     */
    fun addAccount(email: String?, listener: IntCallback) {
        // Bad input is rejected at once on the caller's thread, and no network request is made.
        if (email.isNullOrEmpty() || !SharedUtils2.isValidEmail(email)) {
            // invalid e-mail
            listener.onResult(171)
            return
        }

        scope.launch {
            val resp = remoteDataSource.addEmail(email)

            // The local list and the prefs change only when the server returns code 0; any other
            // code is just passed to the listener.
            if (resp.code == 0) {
                synchronized(accounts) {
                    accounts.add(
                        AccountModelFactory.createAccount(
                            AccountData(),
                            email,
                            false,
                            mutableListOf(),
                            false
                        )
                    )
                }
                // Called outside the lock; persistAccounts takes its own snapshot under the lock.
                persistAccounts()
            }

            // The listener always runs on the main thread and gets the raw server code, whether
            // the call succeeded or failed.
            withContext(Dispatchers.Main) {
                listener.onResult(resp.code)
            }
        }
    }

    /**
     * Removes one account and persists
     */
    fun removeAccount(email: String?, listener: IntCallback) {
        scope.launch {
            val resp = remoteDataSource.removeEmail(email)
            if (resp.code == 0) {
                synchronized(accounts) {
                    // Only the first account with a matching email is removed; if none matches,
                    // nothing changes but the code is still reported.
                    accounts.firstOrNull { it.email == email }?.apply {
                        accounts.remove(this)
                    }
                }
                persistAccounts()
            }
            withContext(Dispatchers.Main) {
                listener.onResult(resp.code)
            }
        }
    }

    /**
     * Resends validation
     */
    fun resendValidation(email: String?, listener: IntCallback) {
        scope.launch {
            val resp = remoteDataSource.resendValidation(email)
            withContext(Dispatchers.Main) {
                listener.onResult(resp.code)
            }
        }
    }

    /**
     * Validates an account and persists it
     */
    fun validateAccount(email: String?, code: String?, listener: IntCallback) {
        scope.launch {
            val resp = remoteDataSource.validateEmail(email, code)
            if (resp.code == 0) {
                synchronized(accounts) {
                    // Marks only the first matching account as confirmed; if no account matches,
                    // nothing happens.
                    accounts.firstOrNull { it.email == email }?.isConfirmed = true
                }
                persistAccounts()
            }

            withContext(Dispatchers.Main) {
                listener.onResult(resp.code)
            }
        }
    }
    /**
     * Marks leak as solved
     */
    fun solveLeak(leak: LeakRecord?, listener: IntCallback) {
        scope.launch {
            // The leak state changes only on the server; the local accounts and prefs are left as
            // they are.
            val resp = remoteDataSource.discardLeak(leak, true)
            withContext(Dispatchers.Main) {
                listener.onResult(resp.code)
            }
        }

    }

    /**
     * Reverts leak as solved->notsolved
     */
    fun unsolveLeak(leak: LeakRecord?, listener: IntCallback) {
        scope.launch {
            val resp = remoteDataSource.discardLeak(leak, false)
            withContext(Dispatchers.Main) {
                listener.onResult(resp.code)
            }
        }
    }

    fun checkForLeaks(forced: Boolean, listener: IntCallback) {
        // notifyScan keeps its default of false, so this path never notifies observers.
        checkForLeaksInBackground(forced, listener)
    }

    /**
     * Lists accounts with leaks
     */
    fun listAccounts(listener: LeaksCallback) {
        scope.launch {
            val resp = remoteDataSource.listEmails()
            // If the server returns a list, it is cached in prefs and then replaces the in-memory
            // list. A null value falls back to the cached prefs entries instead, and in either
            // case the listener gets the shared live list.
            resp.value?.let {
                writeAccounts(it)
                mergeAccounts(it)
            } ?: loadOverflowEntries()

            withContext(Dispatchers.Main) {
                listener.onLeaks(resp.code, accounts)
            }
        }
    }

    /**
     * Adds a Listener to receive back the scan result
     */
    fun addObserver(observer: BoolCallback) {
        // The first observer added while periodic checks are enabled registers and schedules
        // CheckReceiver; the run block uses the context only as a null check.
        if (!receiversRegistered && context?.run { OverflowPrefs.isOverflowPeriodicEnabled() } == true) {
            context?.let {
                CheckReceiver.register(it)
                CheckReceiver.schedule(it)
                receiversRegistered = true
            }
        }

        // Adding the same observer twice has no effect.
        if (!observers.contains(observer)) {
            EpaasLogger.INSTANCE.logDebugOrCaller(
                "AccountRepository -> Add new observer {$observer} ; size=${observers.size}", false
            )
            observers.add(observer)
        }
    }

    /**
     * Removes a Listener
     */
    fun removeObserver(observer: BoolCallback) {
        if (observers.contains(observer)) {
            EpaasLogger.INSTANCE.logDebugOrCaller(
                "AccountRepository -> Remove observer size=${observers.size}", false
            )
            observers.remove(observer)
        }

        // When no observers remain, the receivers are torn down, even if the observer passed in
        // was never registered.
        if (receiversRegistered && observers.isEmpty()) {
            context?.let {
                CheckReceiver.unregister(it)
                CheckReceiver.cancelSchedule(it)
            }

            receiversRegistered = false
        }
    }

    /**
     * Notifies observers about scan completion
     */
    private fun notifyObservers(newLeaksFound: Boolean) {
        EpaasLogger.INSTANCE.logDebugCaller("notifyOnScanCompleted, mObservers size= ${observers.size}")

        // Callbacks run on the IO thread that finished the scan, not on Main.
        for (callback in observers) {
            EpaasLogger.INSTANCE.logDebugCaller("notifyOnScanCompleted announce onScanCompleted -> newLeaksFound = $newLeaksFound")
            callback.onResult(newLeaksFound)
        }
    }

    /**
     * Merges the result of the list request
     */
    private fun mergeAccounts(accData: List<AccountData>) {
        // sortedBy is stable, so the result is ordered by sortKey, and ties keep the first sort's
        // order: null leaks first, then empty lists, then non-empty ones. For example, with equal
        // sortKeys, an account without leaks comes before one with leaks.
        accData.sortedBy { it.leaks?.isNotEmpty() }.sortedBy { it.sortKey }.apply {
            synchronized(accounts) {
                accounts.clear()
                accounts.addAll(this)
            }
        }
    }

    /**
     * First persists the list of email, then sets shared prefs for periodic check
     */
    private fun saveScanState(newLeaksFound: Boolean) {
        // The last-check time is always updated, but the last-scan time only when the caller
        // passes true; checkForLeaksInBackground passes forced.
        persistAccounts()
        OverflowPrefs.setOverflowLastCheck(Clock.now())
        if (newLeaksFound) {
            OverflowPrefs.setOverflowLastScan(Clock.now())
        }
    }

    /**
     * Data leak check; when forced, the last scan time is updated as well
     */
    fun checkForLeaksInBackground(
        forced: Boolean,
        listener: IntCallback?,
        notifyScan: Boolean = false
    ) {
        scope.launch {
            // The live list is passed in without taking the lock.
            val resp = remoteDataSource.checkOverflow(accounts)
            when (resp.code) {
                0 -> {
                    // Code 0 saves the state but never notifies observers, even when notifyScan is
                    // true.
                    saveScanState(forced)
                }

                // must wait before the next scan
                1 -> {
                    // A non-forced wait reply only reaches the listener; prefs and scanCount stay
                    // unchanged.
                    if (forced) {
                        OverflowPrefs.setOverflowLastScan(Clock.now())
                        val waitTime = (resp.value as RemoteDataSource.WaitTime)
                        scanCount = waitTime.time
                    }
                }
                // new leaks found
                161 -> {
                    saveScanState(forced)
                    if (notifyScan) {
                        notifyObservers(true)
                    }
                }
                // no new leaks
                162 -> {
                    saveScanState(forced)
                    if (notifyScan) {
                        notifyObservers(false)
                    }
                }
            }

            withContext(Dispatchers.Main) {
                // The listener is nullable, so a call with no listener just skips the result.
                listener?.onResult(resp.code)
            }
        }
    }

    private fun writeAccounts(accData: List<AccountData>) {
        val prefStr = Gson().toJson(accData, listType)
        OverflowPrefs.setOverflowEntries(prefStr)
    }

    private fun loadOverflowEntries() {
        OverflowPrefs.getOverflowEntries()?.let {
            if (it.isNotEmpty()) {
                // Deserializes with listType so the elements come back as AccountData; an empty
                // stored string leaves the in-memory list as it is.
                val list = Gson().fromJson<MutableList<AccountData>>(it, listType)
                mergeAccounts(list)
            }
        }
    }

    private fun persistAccounts() {
        // Copying the list under the lock means Gson serializes a snapshot while other coroutines
        // may be changing the list.
        writeAccounts(synchronized(accounts) { accounts.toList() })
    }
}
