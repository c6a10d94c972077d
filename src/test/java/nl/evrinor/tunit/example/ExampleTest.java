package nl.evrinor.tunit.example;

/**
 * Runs ExampleTestCase as it is, against the ToolBus stand-in and init.tb
 */
public class ExampleTest extends ExampleTestCase {
}
