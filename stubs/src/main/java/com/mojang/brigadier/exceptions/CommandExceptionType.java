// Stand-in for brigadier's CommandExceptionType (brigadier is not served here): marker interface.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
