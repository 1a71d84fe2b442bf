// Stand-in for the Microsoft VM's com.ms.util.SystemVersionManager, a class of a host that
// can't be had. It is seen by the compiler only: it is not in the jar nor on the test class
// path, so FtpAppletBase.getMsVmBuildIncrement answers "0" on every other VM.
package com.ms.util;

import java.util.Properties;

public class SystemVersionManager {
	public static Properties getVMVersion() {
		return new Properties();
	}
}
