// Part of the stub server standing in for the doctor app's backend: the hospital pages (detail, services,
// doctors, pinned posts) and a doctor's answered consultations.
package com.evnotra.stubserver;

import com.evnotra.stubserver.StubServer.ApiError;
import com.evnotra.stubserver.Store.Consultation;
import com.evnotra.stubserver.Store.Hospital;
import com.evnotra.stubserver.Store.Post;
import com.evnotra.stubserver.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.evnotra.stubserver.AccountApi.page;
import static com.evnotra.stubserver.Store.json;

class HospitalApi {

    static void register(StubServer s) {
        Store st = s.store;
        s.route("GET", "/doctor/restful/hospital/hospital.json", req -> {
            Hospital h = hospital(st, req.integer("hospital_id", 0));
            JsonObject o = json("intro", h.intro);
            o.add("strategy", h.strategy);
            o.add("information", h.information);
            o.add("localtion", h.location);
            JsonArray team = new JsonArray();
            for (User u : st.users.values()) {
                if (u.doctor && u.authed && u.hospitalId == h.id) {
                    team.add(json("avatar", u.avatar, "username", u.username, "job_title", u.jobTitle, "url",
                            st.baseUrl + "/static/page/doctor" + u.uid + ".html"));
                }
            }
            o.add("medical_team", team);
            return o;
        });
        s.route("GET", "/doctor/restful/hospital/hospitalservice.json", req -> {
            JsonArray a = new JsonArray();
            for (JsonObject o : hospital(st, req.integer("hospital_id", 0)).services) a.add(o);
            return a;
        });
        s.route("GET", "/doctor/restful/hospital/doctorlist.json", req -> {
            Hospital h = hospital(st, req.integer("hospital_id", 0));
            JsonArray all = new JsonArray();
            for (User u : st.users.values()) {
                if (u.doctor && u.authed && u.hospitalId == h.id) {
                    all.add(json("uid", u.uid, "username", u.username, "avatar", u.avatar, "job_title", u.jobTitle,
                            "hospital_name", h.name, "section", u.section, "skills", u.skills, "price", u.price,
                            "problem_count", u.problemCount));
                }
            }
            JsonObject o = new JsonObject();
            o.add("list", page(all, req.integer("pIndex", 1), req.integer("pSize", 0)));
            return o;
        });
        s.route("GET", "/doctor/restful/hospital/hospitalthreadtop.json", req -> {
            Hospital h = hospital(st, req.integer("hospital_id", 0));
            List<Post> list = new ArrayList<>();
            for (int tid : h.topTids) list.add(st.posts.get(tid));
            return page(ForumApi.feed(st, list, req.user), req.integer("pIndex", 1), req.integer("pSize", 0));
        });
        s.route("GET", "/chunyu/question_question.json", req -> {
            int doctorId = req.integer("doctor_id", 0);
            User d = st.users.get(doctorId);
            JsonArray all = new JsonArray();
            for (Consultation c : st.consultations.values()) {
                if (c.doctorUid != doctorId) continue;
                String reply = WorkshopApi.firstTextFrom(st, c, String.valueOf(doctorId));
                if (reply == null) continue;
                JsonObject o = json("id", c.questionId, "uid", c.patientUid, "content", c.content, "content_type", "text",
                        "doctor_id", doctorId, "doctor_name", d.username, "clinic_name", d.section, "pic", d.avatar,
                        "reply", reply, "reply_type", "text", "create_date", c.createDate, "status_code", 1,
                        "price", c.price, "view_count", 10, "reply_count", 1, "age", "30", "gender", 2);
                o.addProperty("private", 0);
                all.add(o);
            }
            return page(all, req.integer("pIndex", 1), req.integer("pSize", 20));
        });
    }

    private static Hospital hospital(Store st, int id) throws ApiError {
        Hospital h = st.hospitals.get(id);
        if (h == null) throw new ApiError(StubServer.ERR_NOT_FOUND, "医院不存在");
        return h;
    }
}
