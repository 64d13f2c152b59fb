package com.dallevel.shanhu.vo

/**
 * Where a coral ad's app is: not yet taken (Defalut), downloading, downloaded but not installed
 * (UnInstall), installed, and opened after the install (Activated).
 */
enum class CoralState {
    Defalut,
    Downloading,
    UnInstall,
    Installed,
    Activated
}
