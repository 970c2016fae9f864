// Stands for the course server's own data and rules, which can't be had: what each /course/*
// operation of the app stores and answers, kept in memory (CourseServer carries the requests).
// The fixed lists (recommended specialities by grade, the platform's gifts, the backgrounds, the
// specialities' logos) come from catalogue.txt beside this file.
package courseserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CourseData {
	/** A stored record: a JSON object of strings, lists and records. */
	private static final class Row extends LinkedHashMap<String, Object> {
		Row(Object... keyValues) {
			for (int i = 0; i < keyValues.length; i += 2) {
				put((String) keyValues[i], keyValues[i + 1]);
			}
		}

		String s(String key) {
			Object v = get(key);
			return v == null ? null : v.toString();
		}

		int i(String key) {
			return toInt(s(key), 0);
		}
	}

	/** A JSON null: an own speciality has no logo. */
	private static final Object NO_VALUE = new Object();

	private final File imageDir;
	private int nextId = 1;
	private final Map<String, Row> users = new LinkedHashMap<>();
	private final TreeMap<Integer, Row> children = new TreeMap<>(), specs = new TreeMap<>(), tasks = new TreeMap<>(),
			courses = new TreeMap<>(), notes = new TreeMap<>(), homework = new TreeMap<>(), selfGifts = new TreeMap<>();
	/** Changed lessons, keyed by "courseId/timeRank". */
	private final TreeMap<String, Row> lessons = new TreeMap<>();
	private final List<Row> finished = new ArrayList<>(), exchanges = new ArrayList<>(), feedback = new ArrayList<>();
	// the catalogue
	private final Map<Integer, Row> recommended = new TreeMap<>();
	private final Map<String, String> logos = new LinkedHashMap<>();
	private final List<Row> platformGifts = new ArrayList<>();
	private final List<String> backgrounds = new ArrayList<>();

	CourseData(File imageDir) throws IOException {
		this.imageDir = imageDir;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				CourseData.class.getResourceAsStream("catalogue.txt"), StandardCharsets.UTF_8))) {
			List<String[]> recommendLines = new ArrayList<>();
			for (String line; (line = in.readLine()) != null; ) {
				String[] f = line.split("\\|");
				if (f[0].equals("logo")) {
					logos.put(f[1], f[2]);
				} else if (f[0].equals("recommend")) {
					recommendLines.add(f);
				} else if (f[0].equals("gift")) {
					platformGifts.add(new Row("gpid", f[1], "giftName", f[2], "giftPrice", f[3], "giftUrl", f[4]));
				} else if (f[0].equals("background")) {
					backgrounds.add(f[1]);
				}
			}
			for (String[] f : recommendLines) {
				Row others = new Row();
				for (String name : f[6].split(",")) {
					others.put(name, logo(name));
				}
				recommended.put(toInt(f[1], -1), new Row("recomId", f[1], "level", f[1], "recom1", f[2], "recom1Logo", logo(f[2]),
						"recom2", f[3], "recom2Logo", logo(f[3]), "boy", f[4], "boyLogo", logo(f[4]),
						"girl", f[5], "girlLogo", logo(f[5]), "othersLogoMap", others));
			}
		}
	}

	/** Runs one operation and gives the whole reply as JSON text, or null for an unknown one. */
	synchronized String answer(String operation, CourseServer.Form f) throws IOException {
		Object result = run(operation, f);
		return result == null ? null : json(new Row("result", result), new StringBuilder()).toString();
	}

	private Object run(String operation, CourseServer.Form f) throws IOException {
		switch (operation) {
			// users
			case "Register": return register(f);
			case "QueryUserById": return orFail(users.get(f.get("uid")));
			case "UpdateUserInfo": return updateUser(f);
			case "BindTelephone": return bindTelephone(f.get("uid"), f.get("telephone"));
			// children
			case "AddChild": return addChild(f);
			case "UpdateChildInfo": return updateChild(f);
			case "QueryChildrenByUid": return childrenOf(f.get("uid"));
			// specialities and tasks
			case "QueryRecomSpList": return recommended.containsKey(toInt(f.get("level"), -1))
					? List.of(recommended.get(toInt(f.get("level"), -1))) : List.of();
			case "AddSpecialty": return addSpeciality(f);
			case "DeleteSpecialty": return deleteSpeciality(toInt(f.get("spid"), -1));
			case "QuerySpecialtyListByCid": return specialityNames(f.get("cid"));
			case "QuerySpecialtyList": return specialitiesWithTasks(f.get("cid"), toInt(f.get("day"), 0));
			case "AddTask": return addTask(f);
			case "UpdateTask": return updateTask(f);
			case "DeleteTask": return tasks.remove(toInt(f.get("taskId"), -1)) != null ? ok("OK") : fail();
			case "FinishTask": return finishTask(toInt(f.get("taskId"), -1), toInt(f.get("day"), 0));
			case "GetAwardNum": return children.containsKey(toInt(f.get("cid"), -1)) ? ok(balance(f.get("cid"))) : fail();
			// courses and their lessons
			case "AddCourse": return saveCourse(f, null);
			case "UpdateCourse": return saveCourse(f, courses.get(toInt(f.get("courseId"), -1)));
			case "QueryCourseByCid": return select(courses, "cid", f.get("cid"));
			case "DeleteCourse": return deleteCourse(f);
			case "QueryUpdatedClassesByCourseId": return changedLessons(f.get("courseId"));
			case "UpdateClassByTime": return changeLesson(f, "2");
			case "DeleteClassByTime": return changeLesson(f, "1");
			// notes and homework
			case "AddNote": return saveNote(f, null);
			case "UpdateNote": return saveNote(f, notes.get(toInt(f.get("noteId"), -1)));
			case "DeleteNote": return notes.remove(toInt(f.get("noteId"), -1)) != null ? ok("OK") : fail();
			case "QueryNoteByPage": return page(notesOf(f.get("cid"), null, null), f);
			case "QueryNoteByClass": return notesOf(null, f.get("courseId"), f.get("classId"));
			case "AddHomework": return saveHomework(f, null);
			case "UpdateHomework": return saveHomework(f, homework.get(toInt(f.get("hwid"), -1)));
			case "DeleteHomework": return homework.remove(toInt(f.get("hwid"), -1)) != null ? ok("OK") : fail();
			case "QueryHomeworkByPage": return page(homeworkOf(f.get("cid")), f);
			// gifts, statistics
			case "GetGiftList": return gifts(f.get("cid"));
			case "AddGiftSelf": return saveGift(f, null);
			case "UpdateGiftSelf": return saveGift(f, selfGifts.get(toInt(f.get("Gsid"), -1)));
			case "DeleteGiftSelf": return selfGifts.remove(toInt(f.get("gsid"), -1)) != null ? ok("OK") : fail();
			case "ExchangeGift": return exchange(f);
			case "StatSpecialty": return statistics(f.get("cid"));
			// the rest
			case "PostFeedBack": return f.get("content") == null ? fail()
					: add(feedback, new Row("uid", f.get("uid"), "content", f.get("content"), "contact", f.get("contact"), "time", now()));
			case "QueryBackground": return backgrounds;
			case "GetUploadToken": return UUID.randomUUID().toString();
			default: return null;
		}
	}

	// ---- users and children

	private Object register(CourseServer.Form f) {
		String uid = f.get("uid");
		if (uid == null || users.containsKey(uid)) {
			return fail();
		}
		users.put(uid, new Row("uid", uid, "pwd", text(f.get("pwd")), "name", text(f.get("name")), "sex", toInt(f.get("sex"), 0) + "",
				"location", text(f.get("location")), "img_url", ""));
		return ok("OK");
	}

	private Object updateUser(CourseServer.Form f) throws IOException {
		Row user = users.get(f.get("uid"));
		if (user == null) {
			return fail();
		}
		copy(f, user, "pwd", "location", "sex", "name");
		if (f.file("image") != null) {
			user.put("img_url", store(f, "image"));
		}
		return ok("OK");
	}

	/** Moves an account to a new phone number, with all that names it. */
	private Object bindTelephone(String uid, String telephone) {
		Row user = users.get(uid);
		if (user == null || telephone == null || users.containsKey(telephone)) {
			return fail();
		}
		users.remove(uid);
		user.put("uid", telephone);
		users.put(telephone, user);
		for (Row row : concat(children.values(), courses.values(), feedback)) {
			if (uid.equals(row.get("uid"))) {
				row.put("uid", telephone);
			}
		}
		return ok("OK");
	}

	private Object addChild(CourseServer.Form f) throws IOException {
		if (!users.containsKey(f.get("uid"))) {
			return fail();
		}
		int cid = nextId++;
		children.put(cid, new Row("cid", cid + "", "uid", f.get("uid"), "name", text(f.get("name")), "sex", toInt(f.get("sex"), 0) + "",
				"level", toInt(f.get("level"), 0) + "", "relationship", toInt(f.get("relationship"), 0) + "",
				"img_url", f.file("image") != null ? store(f, "image") : ""));
		return ok(cid);
	}

	private Object updateChild(CourseServer.Form f) throws IOException {
		Row child = children.get(toInt(f.get("cid"), -1));
		if (child == null) {
			return fail();
		}
		copy(f, child, "name", "sex", "level", "relationship");
		if (f.file("image") != null) {
			child.put("img_url", store(f, "image"));
		}
		return ok("OK");
	}

	/** A parent's children, each with its parent's uid. */
	private Object childrenOf(String uid) {
		return select(children, "uid", uid);
	}

	// ---- specialities and tasks

	private Object addSpeciality(CourseServer.Form f) {
		String name = f.get("name");
		if (!children.containsKey(toInt(f.get("cid"), -1)) || name == null) {
			return fail();
		}
		int spid = nextId++;
		specs.put(spid, new Row("id", spid + "", "cid", f.get("cid"), "name", name,
				"type", f.get("type") != null ? f.get("type") : "1", "logo", logos.containsKey(name) ? logos.get(name) : NO_VALUE));
		return ok(spid);
	}

	private Object deleteSpeciality(int spid) {
		if (specs.remove(spid) == null) {
			return fail();
		}
		tasks.values().removeIf(task -> task.i("spid") == spid);
		return ok("OK");
	}

	private Object specialityNames(String cid) {
		Row names = new Row();
		for (Row spec : select(specs, "cid", cid)) {
			names.put(spec.s("id"), spec.get("name"));
		}
		return names.isEmpty() ? List.of() : names;
	}

	/** The child's specialities, each with its tasks and how they stand this week. */
	private Object specialitiesWithTasks(String cid, int day) {
		List<Row> list = new ArrayList<>();
		for (Row spec : select(specs, "cid", cid)) {
			List<Row> taskList = new ArrayList<>();
			for (Row task : select(tasks, "spid", spec.s("id"))) {
				Row copy = new Row();
				copy.putAll(task);
				copy.put("finishState", finishState(task));
				copy.put("finish", isFinished(task.i("id"), dayOfThisWeek(day >= 1 && day <= 7 ? day : LocalDate.now().getDayOfWeek().getValue())) ? "1" : "0");
				copy.put("category", spec.get("type"));
				taskList.add(copy);
			}
			Row copy = new Row();
			copy.putAll(spec);
			copy.put("taskCount", taskList.size() + "");
			copy.put("taskList", taskList);
			list.add(copy);
		}
		return list;
	}

	private Object addTask(CourseServer.Form f) {
		if (!specs.containsKey(toInt(f.get("spid"), -1)) || f.get("taskName") == null || !isDays(f.get("repeatDay"))) {
			return fail();
		}
		int id = nextId++;
		tasks.put(id, new Row("id", id + "", "spid", f.get("spid"), "taskName", f.get("taskName"),
				"content", f.get("content") != null ? f.get("content") : " ", "repeatType", toInt(f.get("repeatType"), 0) + "",
				"repeatDay", f.get("repeatDay"), "award", toInt(f.get("award"), 1) + ""));
		return ok(id);
	}

	private Object updateTask(CourseServer.Form f) {
		Row task = tasks.get(toInt(f.get("TaskId"), -1));
		if (task == null || (f.get("repeatDay") != null && !isDays(f.get("repeatDay")))
				|| (f.get("spid") != null && !specs.containsKey(toInt(f.get("spid"), -1)))) {
			return fail();
		}
		copy(f, task, "taskName", "repeatType", "repeatDay", "award", "spid");
		return ok("OK");
	}

	/** Marks a task done on a day (1 = Monday .. 7 = Sunday) of this week, once. */
	private Object finishTask(int taskId, int day) {
		Row task = tasks.get(taskId);
		if (task == null || day < 1 || day > 7 || task.s("repeatDay").indexOf((char) ('0' + day)) < 0) {
			return fail();
		}
		String date = dayOfThisWeek(day).toString();
		if (!isFinished(taskId, date)) {
			finished.add(new Row("taskId", taskId + "", "cid", specs.get(task.i("spid")).get("cid"), "date", date, "award", task.get("award")));
		}
		return ok("OK");
	}

	private boolean isFinished(int taskId, Object date) {
		for (Row done : finished) {
			if (done.i("taskId") == taskId && done.get("date").equals(date.toString())) {
				return true;
			}
		}
		return false;
	}

	/** One digit for each day of repeatDay: 1 when the task was done that day this week. */
	private String finishState(Row task) {
		StringBuilder state = new StringBuilder();
		for (char day : task.s("repeatDay").toCharArray()) {
			state.append(isFinished(task.i("id"), dayOfThisWeek(day - '0')) ? '1' : '0');
		}
		return state.toString();
	}

	/** Award points earned by finished tasks, less the prices of the gifts exchanged. */
	private int balance(String cid) {
		int sum = 0;
		for (Row done : finished) {
			sum += cid.equals(done.get("cid")) ? done.i("award") : 0;
		}
		for (Row exchange : exchanges) {
			sum -= cid.equals(exchange.get("cid")) ? exchange.i("price") : 0;
		}
		return sum;
	}

	// ---- courses and lessons

	private static final Pattern QUOTED_PAIR = Pattern.compile("['\"](\\w+)['\"]\\s*:\\s*['\"]([^'\"]*)['\"]");

	/**
	 * Adds a course (course == null) or replaces one's fields, its lessons starting afresh (their
	 * single changes dropped, as the app rebuilds them); the time list comes as {'courseDay':..} texts.
	 */
	private Object saveCourse(CourseServer.Form f, Row course) {
		if ((course == null && !children.containsKey(toInt(f.get("cid"), -1))) || f.get("name") == null
				|| toInt(f.get("startWeek"), -1) < 0 || toInt(f.get("totalTimes"), -1) < 0 || toInt(f.get("timesPerWeek"), -1) < 0) {
			return fail();
		}
		List<Row> times = new ArrayList<>();
		for (String text : f.all("timeInfoList")) {
			Row time = new Row();
			for (Matcher m = QUOTED_PAIR.matcher(text); m.find(); ) {
				time.put(m.group(1), m.group(2));
			}
			times.add(time);
		}
		if (course == null) {
			int id = nextId++;
			course = new Row("courseId", id + "", "uid", f.get("uid"), "cid", f.get("cid"));
			courses.put(id, course);
		}
		String courseId = course.s("courseId");
		lessons.values().removeIf(lesson -> courseId.equals(lesson.get("courseId")));
		course.put("name", f.get("name"));
		course.put("category", text(f.get("category")));
		course.put("startWeek", toInt(f.get("startWeek"), 0) + "");
		course.put("coursePlace", text(f.get("coursePlace")));
		course.put("courseCost", text(f.get("courseCost")));
		course.put("totalTimes", toInt(f.get("totalTimes"), 0) + "");
		course.put("timesPerWeek", toInt(f.get("timesPerWeek"), 0) + "");
		course.put("timeInfoList", times);
		return ok(course.get("courseId"));
	}

	private Object deleteCourse(CourseServer.Form f) {
		String courseId = f.get("courseId");
		Row course = courses.get(toInt(courseId, -1));
		if (course == null || !course.get("cid").equals(f.get("cid"))) {
			return fail();
		}
		courses.remove(toInt(courseId, -1));
		lessons.values().removeIf(lesson -> courseId.equals(lesson.get("courseId")));
		notes.values().removeIf(note -> courseId.equals(note.get("courseId")));
		homework.values().removeIf(item -> courseId.equals(item.get("courseId")));
		return ok("OK");
	}

	private List<Row> changedLessons(String courseId) {
		List<Row> list = new ArrayList<>(select(lessons, "courseId", courseId));
		list.sort((a, b) -> a.i("timeRank") - b.i("timeRank"));
		return list;
	}

	/** Records one lesson of a course as moved ("2") or deleted ("1"); deleting drops its note. */
	private Object changeLesson(CourseServer.Form f, String state) {
		String courseId = f.get("courseId");
		int timeRank = toInt(f.get("timeRank"), -1);
		if (!courses.containsKey(toInt(courseId, -1)) || timeRank < 1) {
			return fail();
		}
		Row lesson = new Row("state", state, "courseId", courseId, "timeRank", timeRank + "");
		if (state.equals("2")) {
			if (toInt(f.get("weekRank"), -1) < 0 || toInt(f.get("courseDay"), -1) < 0) {
				return fail();
			}
			lesson.put("weekRank", toInt(f.get("weekRank"), 0) + "");
			lesson.put("courseDay", toInt(f.get("courseDay"), 0) + "");
			lesson.put("classPlace", text(f.get("classPlace")));
			lesson.put("startTime", text(f.get("startTime")));
			lesson.put("endTime", text(f.get("endTime")));
		} else {
			notes.values().removeIf(note -> courseId.equals(note.get("courseId")) && note.i("classId") == timeRank);
		}
		lessons.put(courseId + "/" + timeRank, lesson);
		return ok("OK");
	}

	// ---- notes and homework

	private Object saveNote(CourseServer.Form f, Row note) {
		boolean adding = note == null;
		if (adding && !courses.containsKey(toInt(f.get("courseId"), -1))) {
			return fail();
		}
		List<Row> images = new ArrayList<>();
		for (String url : f.all("images")) {
			if (images.size() < 9) {
				images.add(new Row("image", url));
			}
		}
		if (adding) {
			int id = nextId++;
			note = new Row("noteId", id + "", "courseId", f.get("courseId"), "classId", toInt(f.get("classId"), 0) + "",
					"name", "", "content", "", "remark", "", "insertTime", now());
			notes.put(id, note);
		}
		copy(f, note, "name", "content", "remark");
		note.put("images", images);
		return ok(note.get("noteId"));
	}

	/** Notes newest first: a child's (through its courses), or one lesson's. */
	private List<Row> notesOf(String cid, String courseId, String classId) {
		List<Row> list = new ArrayList<>();
		for (Row note : notes.descendingMap().values()) {
			Row course = courses.get(note.i("courseId"));
			if (cid != null ? course.get("cid").equals(cid)
					: note.get("courseId").equals(courseId) && note.i("classId") == toInt(classId, 0)) {
				Row copy = new Row();
				copy.putAll(note);
				copy.put("courseName", course.get("name"));
				list.add(copy);
			}
		}
		return list;
	}

	private Object saveHomework(CourseServer.Form f, Row item) {
		boolean adding = item == null;
		if ((adding && !courses.containsKey(toInt(f.get("courseId"), -1))) || f.get("content") == null) {
			return fail();
		}
		if (adding) {
			int id = nextId++;
			item = new Row("hwid", id + "", "courseId", f.get("courseId"), "insertTime", now());
			homework.put(id, item);
		}
		item.put("content", f.get("content"));
		// The homework list takes the text "null" for "no picture" (it reads the first URL)
		item.put("imgUrl", f.all("imageUrl").isEmpty() ? "null" : String.join(",", f.all("imageUrl")));
		item.put("selectTime", text(f.get("selectTime")));
		item.put("modifyTime", now());
		return ok(item.get("hwid"));
	}

	private List<Row> homeworkOf(String cid) {
		List<Row> list = new ArrayList<>();
		for (Row item : homework.descendingMap().values()) {
			Row course = courses.get(item.i("courseId"));
			if (course.get("cid").equals(cid)) {
				Row copy = new Row();
				copy.putAll(item);
				copy.put("courseName", course.get("name"));
				list.add(copy);
			}
		}
		return list;
	}

	/** Page "count" (from 1) of "num" rows. */
	private static List<Row> page(List<Row> all, CourseServer.Form f) {
		int num = toInt(f.get("num"), all.size()), from = (toInt(f.get("count"), 1) - 1) * num;
		return from < 0 || from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + num));
	}

	// ---- gifts and statistics

	/** The platform's gifts, then the child's own, each marked exchanged or not. */
	private Object gifts(String cid) {
		List<Row> list = new ArrayList<>();
		for (Row gift : platformGifts) {
			Row copy = new Row();
			copy.putAll(gift);
			copy.put("isExchanged", exchanged(cid, "0", gift.s("gpid")) ? "1" : "0");
			list.add(copy);
		}
		list.addAll(select(selfGifts, "cid", cid));
		return list;
	}

	private boolean exchanged(String cid, String giftType, String giftId) {
		for (Row exchange : exchanges) {
			if (exchange.get("cid").equals(cid) && exchange.get("giftType").equals(giftType) && exchange.get("giftId").equals(giftId)) {
				return true;
			}
		}
		return false;
	}

	private Object saveGift(CourseServer.Form f, Row gift) {
		if ((gift == null && !children.containsKey(toInt(f.get("cid"), -1))) || f.get("giftName") == null
				|| toInt(f.get("giftPrice"), -1) < 0) {
			return fail();
		}
		if (gift == null) {
			int id = nextId++;
			gift = new Row("gsid", id + "", "cid", f.get("cid"), "isExchanged", "0");
			selfGifts.put(id, gift);
		}
		gift.put("giftName", f.get("giftName"));
		gift.put("giftPrice", toInt(f.get("giftPrice"), 0) + "");
		gift.put("giftUrl", f.get("giftUrl") != null ? f.get("giftUrl") : "0");
		return ok(gift.get("gsid"));
	}

	/** Exchanges a gift (type 0: the platform's, 1: the child's own) when the points suffice. */
	private Object exchange(CourseServer.Form f) {
		String cid = f.get("cid"), type = f.get("giftType"), giftId = f.get("giftId");
		Row gift = null;
		if ("0".equals(type)) {
			for (Row platformGift : platformGifts) {
				gift = platformGift.get("gpid").equals(giftId) ? platformGift : gift;
			}
		} else if ("1".equals(type)) {
			gift = selfGifts.get(toInt(giftId, -1));
			gift = gift != null && gift.get("cid").equals(cid) ? gift : null;
		}
		if (gift == null || !children.containsKey(toInt(cid, -1)) || exchanged(cid, type, giftId)
				|| balance(cid) < gift.i("giftPrice")) {
			return fail();
		}
		exchanges.add(new Row("cid", cid, "giftType", type, "giftId", giftId, "price", gift.get("giftPrice"),
				"telephone", f.get("telephone"), "time", now()));
		if (type.equals("1")) {
			gift.put("isExchanged", "1");
		}
		return ok("OK");
	}

	/**
	 * Per speciality of the child (the same keys, in the same order, in both parts): its task days
	 * this week and how many are done; its courses with cost, lessons held so far and lessons in all.
	 */
	private Object statistics(String cid) {
		Row taskInfo = new Row(), courseInfo = new Row();
		for (Row spec : select(specs, "cid", cid)) {
			int days = 0, done = 0;
			for (Row task : select(tasks, "spid", spec.s("id"))) {
				String state = finishState(task);
				days += state.length();
				done += state.replace("0", "").length();
			}
			taskInfo.put(spec.s("id"), List.of(new Row("value", days + ""), new Row("value", done + "")));
			List<Row> list = new ArrayList<>();
			for (Row course : select(courses, "category", spec.s("id"))) {
				list.add(new Row("label", course.get("name"), "value", toInt(course.s("courseCost").replaceAll("[^0-9].*", ""), 0) + "",
						"finished", lessonsHeld(course) + "", "totalTimes", course.get("totalTimes")));
			}
			courseInfo.put(spec.s("id"), list);
		}
		return List.of(new Row("taskInfo", taskInfo), new Row("courseInfo", courseInfo));
	}

	/** Lessons of a course dated before today, moved ones at their new date, deleted ones left out. */
	private int lessonsHeld(Row course) {
		int perWeek = course.i("timesPerWeek"), held = 0;
		@SuppressWarnings("unchecked")
		List<Row> times = (List<Row>) course.get("timeInfoList");
		for (int rank = 1; rank <= course.i("totalTimes") && perWeek > 0; rank++) {
			Row changed = lessons.get(course.get("courseId") + "/" + rank);
			int week = course.i("startWeek") + (rank - 1) / perWeek;
			int day = (rank - 1) % perWeek < times.size() ? times.get((rank - 1) % perWeek).i("courseDay") : 0;
			if (changed != null && changed.get("state").equals("1")) {
				continue;
			} else if (changed != null) {
				week = changed.i("weekRank");
				day = changed.i("courseDay");
			}
			held += lessonDate(week, day).isBefore(LocalDate.now()) ? 1 : 0;
		}
		return held;
	}

	// ---- the app's calendar

	/** The date of a day (1 = Monday .. 7 = Sunday) in this week. */
	private static LocalDate dayOfThisWeek(int day) {
		return LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).plusDays(day - 1);
	}

	/**
	 * The date of a lesson: weeks run Monday to Sunday and are numbered on from week 1, the week of
	 * 1 January 2015 (as the app's MyTimeUtil counts them); day 0 = Sunday, the week's last day .. 6 = Saturday.
	 */
	static LocalDate lessonDate(int week, int day) {
		return LocalDate.of(2014, 12, 29).plusWeeks(week - 1).plusDays((day + 6) % 7);
	}

	// ---- helpers

	private static Row ok(Object message) {
		return new Row("errorCode", "1", "errorMessage", message + "");
	}

	private static Row fail() {
		return new Row("errorCode", "0", "errorMessage", "ERROR");
	}

	private static Object orFail(Row row) {
		return row != null ? row : fail();
	}

	private Object add(List<Row> list, Row row) {
		list.add(row);
		return ok("OK");
	}

	private static List<Row> select(Map<?, Row> table, String key, String value) {
		List<Row> list = new ArrayList<>();
		for (Row row : table.values()) {
			if (row.get(key) != null && row.get(key).equals(value)) {
				list.add(row);
			}
		}
		return list;
	}

	@SafeVarargs
	private static List<Row> concat(Iterable<Row>... parts) {
		List<Row> all = new ArrayList<>();
		for (Iterable<Row> part : parts) {
			part.forEach(all::add);
		}
		return all;
	}

	/** Copies the parts present into the record. */
	private static void copy(CourseServer.Form f, Row row, String... keys) {
		for (String key : keys) {
			if (f.get(key) != null) {
				row.put(key, f.get(key));
			}
		}
	}

	/** Stores an uploaded file where the image hosts serve it, and gives its URL. */
	private String store(CourseServer.Form f, String part) throws IOException {
		String name = String.valueOf(f.fileName(part));
		String key = "upload" + (nextId++) + (name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).replaceAll("[^.\\w]", "") : "");
		Files.write(new File(imageDir, key).toPath(), f.file(part));
		return "http://cdn.example/" + key;
	}

	private static boolean isDays(String days) {
		return days != null && days.matches("[1-7]+");
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

	private static int toInt(String value, int otherwise) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	private String logo(String name) {
		return logos.getOrDefault(name, "");
	}

	/** Writes JSON; every scalar as a string, every character past ASCII as a \\u escape. */
	private static StringBuilder json(Object value, StringBuilder out) {
		if (value instanceof Map) {
			out.append('{');
			for (Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) value).entrySet().iterator(); it.hasNext(); ) {
				Map.Entry<?, ?> entry = it.next();
				json(entry.getKey(), out).append(':');
				json(entry.getValue(), out).append(it.hasNext() ? "," : "");
			}
			return out.append('}');
		}
		if (value instanceof List) {
			out.append('[');
			for (Iterator<?> it = ((List<?>) value).iterator(); it.hasNext(); ) {
				json(it.next(), out).append(it.hasNext() ? "," : "");
			}
			return out.append(']');
		}
		if (value == NO_VALUE) {
			return out.append("null");
		}
		out.append('"');
		for (char c : String.valueOf(value == null ? "" : value).toCharArray()) {
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20 || c > 0x7e) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.append('"');
	}
}
