/* Stand-in for the C++ runtime (libgnustl_shared.so) that XOneApplicationContext loads.
 * The engine is not here, so nothing needs it: the library is empty. */
