package com.talbefen.moveon_android.model.beans;

/**
 * The virtual-run history item, the same payload as EventHistoryBean (both read the "data" list
 * of the virtual-run history call).
 */
public class VirtualRunHistoryBean extends EventHistoryBean {
}
