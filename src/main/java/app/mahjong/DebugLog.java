package app.mahjong;

import com.l.Logger;

/**
 * The match code's name for the client's one logger (com.l.Logger).
 */
public final class DebugLog extends Logger {
}
