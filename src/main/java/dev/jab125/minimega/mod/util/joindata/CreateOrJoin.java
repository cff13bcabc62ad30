package dev.jab125.minimega.mod.util.joindata;

/**
 * What a joining player asks the server for: a new lobby, a public one, a friend's, or whatever
 * lobby it has (CreateParty, JoinParty, C2SJoiningChoicePayload.FriendData, Whatever).
 */
public interface CreateOrJoin {
}
