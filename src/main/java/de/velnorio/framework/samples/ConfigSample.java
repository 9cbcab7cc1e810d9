/*
 * Sample constructor that registers slot 2 as Language's config item, stores 0 there and a name in
 * slot 0, then reads both values back through the Config singleton.
 */
package de.velnorio.framework.samples;

import de.velnorio.framework.Config;
import de.velnorio.framework.Language;

public class ConfigSample {
	public final static int NAME = 0;
	public final static int PW = 1;
	public final static int LANGUAGE = 2;
	public final static int LOGIN_WORKING = 3;
	
	ConfigSample() {
		Language.setLanguageConfigItem(LANGUAGE);
		Config.getInstance().setData(LANGUAGE, 0);
		Config.getInstance().setData(NAME, "John Smith");
		Config.getInstance().getData(LANGUAGE, true);
		Config.getInstance().getData(NAME);
	}
}
