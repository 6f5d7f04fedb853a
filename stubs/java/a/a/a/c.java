package a.a.a;

/**
 * Stand-in for the outside connection class that AppConfig names as the type of an unused field.
 * It has no members, as nothing calls any.
 */
public final class c {
}
