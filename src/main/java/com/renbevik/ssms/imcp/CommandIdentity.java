/*
 * Builds a listener key for a command by prefixing "m-" to its name and logs each command it is
 * built for; the prefix keeps these keys distinct from transaction keys, which start with "t-".
 */
package com.renbevik.ssms.imcp;

import com.renbevik.ssms.utils.Logger;

/**
 * 指令标识。
 * 构造规则为：m-指令名称
 *
 */
public class CommandIdentity extends ImcpIdentity {
    private static final Logger logger = new Logger("CommandIdentifier", true);

    public CommandIdentity(String command) {
        super();
        logger.debug("command:" + command);
        this.key = "m-" + command;
    }

}
