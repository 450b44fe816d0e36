package com.linkedin.audiencenetwork.core.networking

/**
 * A network implementation the caller may hand in to replace the default one.
 */
interface NetworkService
