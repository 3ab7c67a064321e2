package com.galdetix.env.network;

/**
 * Turns an online host into the host of the given environment
 */
public interface IHostTransform {

    String convertHost(String oldHost, String env);
}
