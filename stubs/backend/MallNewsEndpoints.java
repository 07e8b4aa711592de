/*
 * Part of the stand-in for the app's server: the paths of one part of the app (see BackendServer).
 */
package backend;

class MallNewsEndpoints {

	void register(BackendServer s) {
	}
}
