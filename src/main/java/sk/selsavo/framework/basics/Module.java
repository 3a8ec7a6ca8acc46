/*
 * Each Module constructed adds itself to one static list for the whole process. getModules returns
 * every module ever created, in creation order, and keeps duplicates of a name. getPrivileges
 * hands out the live list, which callers fill in place.
 */
package sk.selsavo.framework.basics;

import java.util.ArrayList;

/**
 * Part of an application with its own privileges; every module created is registered.
 */
public class Module {

	private static ArrayList<Module> modules = new ArrayList<Module>();

	private String name;
	private ArrayList<Privilege> privileges = new ArrayList<Privilege>();

	public Module(String name) {
		this.name = name;
		modules.add(this);
	}

	public static ArrayList<Module> getModules() {
		return modules;
	}

	public ArrayList<Privilege> getPrivileges() {
		return privileges;
	}

	public String getName() {
		return name;
	}
}
