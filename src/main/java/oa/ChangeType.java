package oa;

/** How a file changed in ScanQueue. */
public enum ChangeType {
    ADD_ELEMENT
}
