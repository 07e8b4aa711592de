/*
 * Holds one package-private Long count field and has no accessors or other behaviour.
 */
package com.belnelin.sports.findcoach.mobile;

public class FindCoachClassMobil {
	Long totalComment;

}
