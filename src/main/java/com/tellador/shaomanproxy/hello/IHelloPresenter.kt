/*
 * Lifecycle hooks; HelloPresenter starts its startup chain in onCreate.
 */
package com.tellador.shaomanproxy.hello

interface IHelloPresenter {
    fun onCreate()

    fun onDestroy()
}
