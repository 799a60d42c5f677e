// Stand-in for the app's backend: meeting votes (/tmt/vote/...). The host creates, edits,
// launches, stops, deletes votes and publishes their results; people in the meeting take part once
// per launch. Each change is pushed on the long connection to the people in the meeting
// (launch_vote, end_vote, vote_participate, publish_vote_result, cancel_publish_vote_result,
// delete_vote with {conferenceUri, voteId}).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.mockwebserver.MockResponse;

public final class VoteApi {

    /** Question type of a single-choice question (at most one option); other types allow several. */
    public static final int SINGLE_CHOICE = 0;

    private VoteApi() {
    }

    static void register(Router router, State state) {
        router.authed("/tmt/vote/create", request -> saveVotes(state, request, false));
        router.authed("/tmt/vote/update", request -> saveVotes(state, request, true));
        router.authed("/tmt/vote/delete", request -> deleteVotes(state, request));
        router.authed("/tmt/vote/list", request -> listVotes(state, request));
        router.authed("/tmt/vote/get", request -> getVote(state, request));
        router.authed("/tmt/vote/launch", request -> launch(state, request));
        router.authed("/tmt/vote/participate", request -> participate(state, request));
        router.authed("/tmt/vote/stop", request -> stop(state, request));
        router.authed("/tmt/vote/publishResult", request -> publish(state, request, 1));
        router.authed("/tmt/vote/unPublishResult", request -> publish(state, request, 0));
    }

    private static MockResponse missing(String field) {
        return Reply.error(Reply.FAILED, "Missing parameter: " + field);
    }

    /**
     * A VoteModel as the caller sees it: its questions, votesNumbers, joined and mySelect for the
     * caller, and the summary (votes and percent per option, voters' names unless anonymous) for
     * the host, or for everyone once the result is published.
     */
    static Map<String, Object> voteModel(State state, State.Vote vote, State.UserAccount caller) {
        Map<String, Object> model = new LinkedHashMap<>();
        synchronized (state) {
            State.Meeting meeting = state.meeting(vote.conferenceUri);
            boolean host = meeting != null && caller.code.equals(meeting.hostCode) || caller.code.equals(vote.creatorCode);
            model.put("voteId", vote.voteId);
            model.put("title", vote.title);
            model.put("anonymous", vote.anonymous);
            model.put("status", vote.status);
            model.put("resultPublished", vote.resultPublished);
            model.put("startTime", vote.startTime);
            model.put("endTime", vote.endTime);
            model.put("votesNumbers", vote.answers.size());
            model.put("joined", vote.answers.containsKey(caller.code) ? 1 : 0);
            model.put("questions", vote.questions);
            JsonArray mine = vote.answers.get(caller.code);
            if (mine != null) {
                model.put("mySelect", mine);
            }
            if (host || vote.resultPublished == 1) {
                List<Map<String, Object>> summary = new ArrayList<>();
                for (JsonElement element : vote.questions) {
                    JsonObject question = element.getAsJsonObject();
                    int questionId = question.get("questionId").getAsInt();
                    List<Map<String, Object>> optionInfo = new ArrayList<>();
                    int voters = 0;
                    for (JsonArray answer : vote.answers.values()) {
                        voters += selection(answer, questionId).isEmpty() ? 0 : 1;
                    }
                    for (JsonElement optionElement : question.getAsJsonArray("options")) {
                        int optionId = optionElement.getAsJsonObject().get("optionId").getAsInt();
                        int count = 0;
                        List<String> members = new ArrayList<>();
                        for (Map.Entry<String, JsonArray> answer : vote.answers.entrySet()) {
                            if (selection(answer.getValue(), questionId).contains(optionId)) {
                                count++;
                                if (vote.anonymous == 0) {
                                    members.add(vote.voterNames.get(answer.getKey()));
                                }
                            }
                        }
                        Map<String, Object> info = new LinkedHashMap<>();
                        info.put("optionId", optionId);
                        info.put("votesNumber", count);
                        // In tenths of a percent, as the app shows it (VoteItem.VoteOption: 25 is "2.5%").
                        info.put("percent", voters == 0 ? 0 : Math.round(count * 1000f / voters));
                        info.put("members", members);
                        optionInfo.add(info);
                    }
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("questionId", questionId);
                    item.put("optionInfo", optionInfo);
                    summary.add(item);
                }
                model.put("summary", summary);
            }
        }
        return model;
    }

    /** The option ids a voter chose for the question. */
    private static List<Integer> selection(JsonArray answer, int questionId) {
        List<Integer> chosen = new ArrayList<>();
        for (JsonElement element : answer) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("questionId").getAsInt() == questionId && item.has("select")) {
                for (JsonElement option : item.getAsJsonArray("select")) {
                    chosen.add(option.getAsInt());
                }
            }
        }
        return chosen;
    }

    /** The running meeting of conferenceUri that the caller is in, or null. */
    private static State.Meeting meetingOf(State state, ApiRequest request) {
        State.Meeting meeting = state.meeting(request.field("conferenceUri"));
        return meeting != null && meeting.status == State.CONF_RUNNING && meeting.members.containsKey(request.caller.code) ? meeting : null;
    }

    /**
     * The meeting whose votes the caller may edit: the host's booked meeting, or the running one
     * the host is in.
     */
    private static State.Meeting editableMeeting(State state, ApiRequest request) {
        State.Meeting meeting = state.meeting(request.field("conferenceUri"));
        if (meeting == null || !request.caller.code.equals(meeting.hostCode)) {
            return null;
        }
        return meeting.status == State.CONF_UPCOMING || meetingOf(state, request) != null ? meeting : null;
    }

    private static void pushToMeeting(State state, State.Meeting meeting, String msgType, State.Vote vote) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("conferenceUri", meeting.conferenceUri);
        fields.put("voteId", vote.voteId);
        for (String code : meeting.members.keySet()) {
            state.push(code, msgType, fields);
        }
    }

    /** Checks a vote's JSON: a title and questions, each with an id, a title and two or more options. */
    private static String invalid(JsonObject vote) {
        if (!vote.has("title") || vote.get("title").getAsString().trim().isEmpty()) {
            return "A vote needs a title";
        }
        if (!vote.has("questions") || vote.getAsJsonArray("questions").size() == 0) {
            return "A vote needs at least one question";
        }
        for (JsonElement element : vote.getAsJsonArray("questions")) {
            JsonObject question = element.getAsJsonObject();
            if (!question.has("questionId") || !question.has("title") || question.get("title").getAsString().trim().isEmpty()) {
                return "Each question needs a title";
            }
            if (!question.has("options") || question.getAsJsonArray("options").size() < 2) {
                return "Each question needs at least two options";
            }
        }
        return null;
    }

    /** create (voteList without voteId) or update (with voteId, only votes not launched yet); host only. */
    private static MockResponse saveVotes(State state, ApiRequest request, boolean update) {
        String voteList = request.field("voteList");
        if (voteList == null) {
            return missing("voteList");
        }
        JsonArray items;
        try {
            items = JsonParser.parseString(voteList).getAsJsonArray();
            for (JsonElement element : items) {
                String problem = invalid(element.getAsJsonObject());
                if (problem != null) {
                    return Reply.error(Reply.FAILED, problem);
                }
            }
        } catch (RuntimeException e) {
            return Reply.error(Reply.FAILED, "voteList is not a list of votes");
        }
        synchronized (state) {
            State.Meeting meeting = editableMeeting(state, request);
            if (meeting == null) {
                return Reply.error(Reply.FAILED, "Only the host of a booked or running meeting can edit votes");
            }
            List<State.Vote> targets = new ArrayList<>();
            for (JsonElement element : items) {
                JsonObject item = element.getAsJsonObject();
                State.Vote vote = update ? state.vote(meeting.conferenceUri, item.has("voteId") ? item.get("voteId").getAsString() : null) : null;
                if (update && vote == null) {
                    return Reply.error(Reply.FAILED, "The vote does not exist");
                }
                if (update && vote.status != 0) {
                    return Reply.error(Reply.FAILED, "A launched vote cannot be edited");
                }
                targets.add(vote);
            }
            for (int i = 0; i < items.size(); i++) {
                JsonObject item = items.get(i).getAsJsonObject();
                State.Vote vote = targets.get(i) != null ? targets.get(i) : state.newVote(meeting, request.caller.code);
                vote.title = item.get("title").getAsString().trim();
                vote.anonymous = item.has("anonymous") && item.get("anonymous").getAsInt() != 0 ? 1 : 0;
                vote.questions = item.getAsJsonArray("questions");
            }
        }
        return Reply.ok(null);
    }

    /** Deletes votes (voteId: one id, a comma list or a JSON array); host only. */
    private static MockResponse deleteVotes(State state, ApiRequest request) {
        String ids = request.field("voteId");
        if (ids == null) {
            return missing("voteId");
        }
        synchronized (state) {
            State.Meeting meeting = editableMeeting(state, request);
            if (meeting == null) {
                return Reply.error(Reply.FAILED, "Only the host of a booked or running meeting can delete votes");
            }
            for (String id : ids.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
                State.Vote vote = state.vote(meeting.conferenceUri, id.trim());
                if (vote != null) {
                    state.votes.remove(vote);
                    pushToMeeting(state, meeting, "delete_vote", vote);
                }
            }
        }
        return Reply.ok(null);
    }

    /** The meeting's votes: all for the host, launched ones for others. */
    private static MockResponse listVotes(State state, ApiRequest request) {
        List<Map<String, Object>> payload = new ArrayList<>();
        synchronized (state) {
            State.Meeting meeting = state.meeting(request.field("conferenceUri"));
            if (meeting == null) {
                return Reply.error(ConferenceApi.MEETING_NOT_FOUND, "The meeting does not exist");
            }
            boolean host = request.caller.code.equals(meeting.hostCode);
            for (State.Vote vote : state.votesOf(meeting.conferenceUri)) {
                if (host || vote.status != 0) {
                    payload.add(voteModel(state, vote, request.caller));
                }
            }
        }
        return Reply.ok(payload);
    }

    private static MockResponse getVote(State state, ApiRequest request) {
        synchronized (state) {
            State.Vote vote = state.vote(request.field("conferenceUri"), request.field("voteId"));
            if (vote == null) {
                return Reply.error(Reply.FAILED, "The vote does not exist");
            }
            return Reply.ok(voteModel(state, vote, request.caller));
        }
    }

    /** The host's vote of the running meeting, or null. */
    private static State.Vote hostVote(State state, ApiRequest request) {
        State.Meeting meeting = meetingOf(state, request);
        if (meeting == null || !request.caller.code.equals(meeting.hostCode)) {
            return null;
        }
        return state.vote(meeting.conferenceUri, request.field("voteId"));
    }

    /** Launches a vote (again: a launched one starts over without its answers). */
    private static MockResponse launch(State state, ApiRequest request) {
        synchronized (state) {
            State.Vote vote = hostVote(state, request);
            if (vote == null) {
                return Reply.error(Reply.FAILED, "The vote does not exist or you are not the host");
            }
            vote.answers.clear();
            vote.voterNames.clear();
            vote.status = 1;
            vote.resultPublished = 0;
            vote.startTime = System.currentTimeMillis();
            vote.endTime = 0;
            pushToMeeting(state, state.meeting(vote.conferenceUri), "launch_vote", vote);
        }
        return Reply.ok(null);
    }

    private static MockResponse stop(State state, ApiRequest request) {
        synchronized (state) {
            State.Vote vote = hostVote(state, request);
            if (vote == null) {
                return Reply.error(Reply.FAILED, "The vote does not exist or you are not the host");
            }
            if (vote.status != 1) {
                return Reply.error(Reply.FAILED, "The vote is not running");
            }
            vote.status = 2;
            vote.endTime = System.currentTimeMillis();
            pushToMeeting(state, state.meeting(vote.conferenceUri), "end_vote", vote);
        }
        return Reply.ok(null);
    }

    /** Publishes (1) or withdraws (0) the result of an ended vote. */
    private static MockResponse publish(State state, ApiRequest request, int published) {
        synchronized (state) {
            State.Vote vote = hostVote(state, request);
            if (vote == null) {
                return Reply.error(Reply.FAILED, "The vote does not exist or you are not the host");
            }
            if (vote.status != 2) {
                return Reply.error(Reply.FAILED, "The vote has not ended");
            }
            vote.resultPublished = published;
            pushToMeeting(state, state.meeting(vote.conferenceUri), published == 1 ? "publish_vote_result" : "cancel_publish_vote_result", vote);
        }
        return Reply.ok(null);
    }

    /**
     * Takes part in a running vote once: questions is [{questionId, select: [optionId...]}]; every
     * chosen option must belong to its question and a single-choice question takes one.
     */
    private static MockResponse participate(State state, ApiRequest request) {
        String answers = request.field("questions");
        if (answers == null) {
            return missing("questions");
        }
        synchronized (state) {
            State.Meeting meeting = meetingOf(state, request);
            State.Vote vote = meeting == null ? null : state.vote(meeting.conferenceUri, request.field("voteId"));
            if (vote == null) {
                return Reply.error(Reply.FAILED, "The vote does not exist");
            }
            if (vote.status != 1) {
                return Reply.error(Reply.FAILED, "The vote is not running");
            }
            if (vote.answers.containsKey(request.caller.code)) {
                return Reply.error(Reply.FAILED, "You have already voted");
            }
            JsonArray answer;
            try {
                answer = JsonParser.parseString(answers).getAsJsonArray();
                for (JsonElement element : vote.questions) {
                    JsonObject question = element.getAsJsonObject();
                    List<Integer> chosen = selection(answer, question.get("questionId").getAsInt());
                    List<Integer> options = new ArrayList<>();
                    for (JsonElement option : question.getAsJsonArray("options")) {
                        options.add(option.getAsJsonObject().get("optionId").getAsInt());
                    }
                    if (!options.containsAll(chosen) || (!question.has("type") || question.get("type").getAsInt() == SINGLE_CHOICE) && chosen.size() > 1) {
                        return Reply.error(Reply.FAILED, "Invalid choice for: " + question.get("title").getAsString());
                    }
                }
            } catch (RuntimeException e) {
                return Reply.error(Reply.FAILED, "questions is not a list of answers");
            }
            State.Member member = meeting.members.get(request.caller.code);
            String nickname = request.field("nickname");
            vote.answers.put(request.caller.code, answer);
            vote.voterNames.put(request.caller.code, nickname != null ? nickname : member.nickname);
            state.push(meeting.hostCode, "vote_participate", voteFields(vote));
        }
        return Reply.ok(null);
    }

    private static Map<String, Object> voteFields(State.Vote vote) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("conferenceUri", vote.conferenceUri);
        fields.put("voteId", vote.voteId);
        return fields;
    }
}
