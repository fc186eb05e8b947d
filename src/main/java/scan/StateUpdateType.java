package scan;

/** How ScanHelper.updateElementState changes a file's state. */
public enum StateUpdateType {
    UPDATE_ELEMENT_STATE
}
