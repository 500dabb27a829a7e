/*
 * Holds the ConfigManager instance that getInstance returns, created when this class first loads.
 */
package com.veltebex.vphone.inter;

class ConfigManagerHolder {
    static final ConfigManager instance = new ConfigManager();
}
