package app.modules

import state.ModuleState
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A Smart Cache Manager keeping the commands and the state of each module.
 */
object SmartCacheManager {

    /**
     * Not synchronized; forModule, unregister and registerIfAbsent all read and write it without
     * locking.
     */
    private val modules = mutableMapOf<Module, ModuleInfo>()

    /**
     * Retrieves or creates the ModuleInfo for the specified Module and returns it.
     *
     * This method creates a new ModuleInfo and stores it in the modules map if no entry exists for the given module.
     *
     * @param module the Module for which to retrieve or create module info
     * @return the ModuleInfo associated with the given Module
     */
    fun forModule(module: Module): ModuleInfo {
        // Repeated calls for the same module return the same instance until unregister removes it.
        return modules.getOrPut(module) { ModuleInfo(module) }
    }

    /**
     * Commands and enabled state kept for a single module.
     */
    class ModuleInfo(private val module: Module) {
        private val commandList = CopyOnWriteArrayList<BaseCommand>()
        /**
         * Starts disabled and not changing; only setEnabled modifies it.
         */
        var moduleState =
            ModuleState(false, false)
            private set

        /**
         * Ensures the module is registered in the SmartCacheManager's modules map if it is not already present.
         */
        private fun registerIfAbsent() {
            // If another ModuleInfo already holds this key, that one stays and this instance is
            // not stored.
            modules.getOrPut(module) { this }
        }

        /**
         * Append a command to the module's command list and register the module with the SmartCacheManager.
         *
         * @param command The command to add.
         */
        fun addCommand(command: BaseCommand) {
            // Registering first lets an instance dropped by unregister rejoin the map when it is
            // used again.
            this@ModuleInfo.registerIfAbsent()
            commandList.add(command)
        }

        /**
         * Remove this module's entry from the manager's registered modules.
         */
        fun unregister() {
            modules.remove(module)
        }

        /**
         * Returns the live backing list, not a copy; the cast is unchecked, so a command of
         * another type fails only where it is read as T.
         */
        fun <T : BaseCommand> getCommands(): List<T> {
            @Suppress("UNCHECKED_CAST")
            return commandList as List<T>
        }

        /**
         * Sets the module's enabled state and marks it as changing.
         *
         * If the provided state differs from the current enabled state, this marks the module state
         * as changing and updates the enabled flag. If the state is unchanged, no action is taken.
         *
         * Side effects:
         * - Registers the module in the SmartCacheManager if not already registered.
         * - Updates internal module state when a change occurs.
         */
        fun setEnabled(state: Boolean) {
            registerIfAbsent()
            // Already set?
            if (moduleState.isEnabled != state) {
                // isChanging is only ever set to true here; nothing in this class clears it.
                moduleState.isChanging = true
                moduleState.isEnabled = state
            }
        }
    }

    /**
     * Identifiers for application modules managed by the Smart Cache system.
     *
     * Each value is used as a key to register and store per-module state in the cache manager.
     */
    enum class Module {
        Antimalware,
        Antitheft,
        PCaaS,
        Privacy,
        ZenlaVex,
        FentaRel,
        AppLock,
        AppAnomaly,
        BelbeDex
    }

}
