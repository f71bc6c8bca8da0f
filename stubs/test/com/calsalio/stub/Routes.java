package com.calsalio.stub;

/**
 * Stand-in for one area of the cloud server (start, account, devices, ...): each area puts its
 * paths in the table. StubCloudServer.ROUTES lists every area; a later area adds a class of its
 * own and one line there.
 */
public interface Routes {
    void register(RouteTable table);
}
