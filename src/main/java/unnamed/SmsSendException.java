package unnamed;

/**
 * Thrown when an SMS could not be handed to the phone; the send handler then shows the number form
 * again.
 */
public class SmsSendException extends RuntimeException {
}
