/*
 * Backend stand-in (the app's real PHP backend can't be had; see BackendServer's header).
 * Area: one file of handlers for one part of the backend (common/regions, account, posts,
 * merchants, ...). Any concrete class in package stub.server that implements Area and has a
 * public no-argument constructor is found and registered by BackendServer when it starts; no
 * list to edit.
 */
package stub.server;

public interface Area {
    /** Registers this area's handlers: s.on("/index.php/...", r -> ...). */
    void register(BackendServer s);
}
