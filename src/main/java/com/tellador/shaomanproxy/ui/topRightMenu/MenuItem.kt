package com.tellador.shaomanproxy.ui.topRightMenu

/**
 * One entry of the top-right menu: its icon (a drawable or colour resource) and its text.
 */
class MenuItem(var icon: Int, var text: String)
