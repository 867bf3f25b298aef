package com.zalsano.locator.rpc.nano;

/**
 * Service RPC LocatorService interface
 *
 */
public interface LocatorService {

}
