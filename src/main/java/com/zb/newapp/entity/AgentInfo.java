/*
 * With no setters, info and its noAgent flag can be filled only by reflection.
 */
package com.zb.newapp.entity;

/**
 * The user's partner (agent) state.
 */
public class AgentInfo {

	private Info info;

	public Info getInfo() {
		return info;
	}

	public static class Info {

		private boolean noAgent;

		public boolean isNoAgent() {
			return noAgent;
		}
	}
}
