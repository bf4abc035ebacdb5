package org.ow2.proed.graphModel;

import java.awt.Point;
import java.util.Arrays;
import java.util.List;

import jiap.manager.User;

import org.ow2.proed.graphModel.exception.ParticipantTypeException;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Performer of atomic activities and owner of a swimlane. The constructors do not add it to the
 * workflow.
 */
public class Participant {

	public static final String HUMAN = "HUMAN";

	public static final String ROLE = "ROLE";

	public static final String ORGANIZATIONAL_UNIT = "ORGANIZATIONAL_UNIT";

	public static final String SYSTEM = "SYSTEM";

	/**
	 * The only types checkType accepts; setType does not check against this list.
	 */
	private static final List TYPES = Arrays.asList(new String[] {HUMAN, ROLE, ORGANIZATIONAL_UNIT, SYSTEM});

	private final WorkflowProcess workflow;

	private String id;

	private String name;

	private String type;

	private String description;

	private Mapper mapper;

	private boolean newParticipant = false;

	private Point positionOnScreen;

	/**
	 * A new participant, with an id derived from its name. A SYSTEM participant gets the fixed id
	 * SYSTEM, which is not registered: the SYSTEM lane is also built on the fly.
	 */
	public Participant(String name, String type, String description, WorkflowProcess wf)
		throws ParticipantTypeException {
		// checkType is evaluated before the private constructor runs, so an unknown type throws
		// before any field is set or any id is created.
		this(name, checkType(type), wf);
		this.description = description;
		// The type must already be set, since isSystemParticipant reads it to choose the fixed id.
		this.id = isSystemParticipant() ? SYSTEM : wf.createId(name);
	}

	/**
	 * A participant read from a file, whose id is registered as is.
	 */
	public Participant(String name, String type, WorkflowProcess wf, String id) throws ParticipantTypeException {
		this(name, checkType(type), wf);
		this.id = id;
		// The id is not derived from the name, but a later rename still replaces it with one
		// derived from the new name.
		wf.registerId(id);
	}

	/**
	 * A role of the engine, listed for a choice: it has no id until it is copied.
	 */
	public Participant(String roleName, WorkflowProcess wf) {
		this(roleName, ROLE, wf);
	}

	/**
	 * A user of the engine, listed for a choice: it has no id until it is copied.
	 */
	public Participant(User user, WorkflowProcess wf) {
		this(user.getLogin(), HUMAN, wf);
		this.description = user.getFirstName() + " " + user.getLastName();
	}

	/**
	 * Copy with an id of its own.
	 */
	public Participant(Participant participant) {
		this(participant.name, participant.type, participant.workflow);
		this.description = participant.description;
		this.newParticipant = participant.newParticipant;
		// The same Point object is shared, so moving it in place moves both participants.
		this.positionOnScreen = participant.positionOnScreen;
		if (participant.mapper != null) {
			// The mapper is rebuilt rather than shared, and its participant points to the copy.
			mapper = new Mapper(participant.mapper.getType(), participant.mapper.getCustomValue());
			mapper.setParticipant(this);
		}
		// The id is created last so the copy never takes the original's id; the type is set by
		// then.
		this.id = isSystemParticipant() ? SYSTEM : workflow.createId(name);
	}

	private Participant(String name, String type, WorkflowProcess wf) {
		this.name = name;
		this.type = type;
		this.workflow = wf;
	}

	/**
	 * The SYSTEM participant, which takes the activities without a performer. It equals any other
	 * SYSTEM participant.
	 */
	public static Participant createParticipantSystem(WorkflowProcess wf) {
		Participant system = new Participant(SYSTEM, SYSTEM, wf);
		system.id = SYSTEM;
		return system;
	}

	private static String checkType(String type) throws ParticipantTypeException {
		if (!TYPES.contains(type)) {
			throw new ParticipantTypeException("Unknown participant type: " + type);
		}
		return type;
	}

	public String getId() {
		return id;
	}

	public void releaseId() {
		workflow.removeId(id);
	}

	public String getName() {
		return name;
	}

	/**
	 * A rename gives up the id and derives a new one from the new name.
	 */
	public void setName(String name) {
		if (!Hook.same(this.name, name)) {
			this.name = name;
			// SYSTEM keeps its fixed id whatever its name.
			if (!isSystemParticipant()) {
				workflow.removeId(id);
				id = workflow.createId(name);
			}
		}
	}

	public String getType() {
		return type;
	}

	/**
	 * The type is not checked here, and the id is kept even on a change to or from SYSTEM.
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Display text of the type: its label in the properties, else the type itself.
	 */
	public String toStringType() {
		String text = PropertiesManager.getProperty(type);
		// getProperty returns "" for an unknown key, never null, so the length test alone selects
		// the fallback.
		return (text.length() > 0) ? text : type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Mapper getMapper() {
		return mapper;
	}

	public void setMapper(Mapper mapper) {
		this.mapper = mapper;
	}

	public boolean isNewParticipant() {
		return newParticipant;
	}

	public void setNewParticipant(boolean newParticipant) {
		this.newParticipant = newParticipant;
	}

	public Point getPositionOnScreen() {
		return positionOnScreen;
	}

	public void setPositionOnScreen(Point positionOnScreen) {
		this.positionOnScreen = positionOnScreen;
	}

	public boolean isSystemParticipant() {
		return SYSTEM.equals(type);
	}

	/**
	 * Participants with the same name and type are equal.
	 */
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof Participant))
			return false;
		Participant participant = (Participant)o;
		// Id, description, mapper and position play no part in equality.
		return Hook.same(name, participant.name) && Hook.same(type, participant.type);
	}

	/**
	 * Constant, since participants are renamed while they are map keys.
	 */
	public int hashCode() {
		// Every participant falls in one hash bucket, so hashed sets and maps scan all of them on
		// a lookup.
		return Participant.class.getName().hashCode();
	}

	public String toString() {
		return name;
	}
}
