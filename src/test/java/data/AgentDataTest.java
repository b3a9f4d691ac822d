package data;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The rules by which a bundle satisfies a prerequisite.
 */
public class AgentDataTest {

	private static AgentData agent() {
		// The four version parts come first here and the product code and arch last, the reverse
		// of the Prereq constructor that the prereq helper calls.
		AgentData agent = new AgentData("06", "30", "05", "10", "ax", "li6263");
		agent.addPlattformCode("lx8266");
		agent.addPlattformCode("li6263");
		return agent;
	}

	private static Prereq prereq(String pc, String arch, String v, String r, String m, String l) {
		Prereq p = new Prereq(pc, v, r, m, l);
		// The arch is set after construction because the Prereq constructor takes no arch.
		p.setArch(arch);
		return p;
	}

	@Test
	public void productCodeAndPlatformCodeMustMatch() {
		assertTrue(agent().isPrereq(prereq("ax", "li6263", "06", "30", "05", "10")));
		assertFalse(agent().isPrereq(prereq("lz", "li6263", "06", "30", "05", "10")));
		assertFalse(agent().isPrereq(prereq("ax", "aix526", "06", "30", "05", "10")));
	}

	@Test
	public void eachVersionPartDecidesWhenTheOnesBeforeAreEqual() {
		AgentData agent = agent();
		assertTrue(agent.isPrereq(prereq("ax", "lx8266", "05", "99", "99", "99")));
		assertFalse(agent.isPrereq(prereq("ax", "lx8266", "07", "00", "00", "00")));
		assertTrue(agent.isPrereq(prereq("ax", "lx8266", "06", "20", "99", "99")));
		assertFalse(agent.isPrereq(prereq("ax", "lx8266", "06", "31", "00", "00")));
		assertTrue(agent.isPrereq(prereq("ax", "lx8266", "06", "30", "04", "99")));
		assertFalse(agent.isPrereq(prereq("ax", "lx8266", "06", "30", "06", "00")));
		assertTrue(agent.isPrereq(prereq("ax", "lx8266", "06", "30", "05", "09")));
		assertFalse(agent.isPrereq(prereq("ax", "lx8266", "06", "30", "05", "11")));
	}
}
