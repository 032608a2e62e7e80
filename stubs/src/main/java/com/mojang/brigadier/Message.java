// Stand-in for brigadier's Message (brigadier is not served here): a text message.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
