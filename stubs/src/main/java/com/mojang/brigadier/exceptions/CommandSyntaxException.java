// Stand-in for brigadier's CommandSyntaxException (brigadier is not served here): a failed command parse or run.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    public static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_COMMAND =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command, see below for error"));
    public static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_ARGUMENT =
            new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));

    private final CommandExceptionType type;
    private final Message message;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        super(message.getString());
        this.type = type;
        this.message = message;
    }

    public CommandExceptionType getType() { return type; }

    public Message getRawMessage() { return message; }

    /**
     * Only the message text; brigadier's also appends the input and cursor position, which this
     * stub never stores.
     */
    @Override
    public String getMessage() { return message.getString(); }
}
