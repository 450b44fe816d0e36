package com.linkedin.audiencenetwork.core

/**
 * A service that a [ServiceProvider] provides.
 */
interface Service
