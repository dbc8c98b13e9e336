/*
 * Stand-in for the accounting web service (ExpertFinalWebService.asmx), which can't be had here:
 * a small SOAP 1.1 service on 127.0.0.1 whose answers are computed from an in-memory H2 database
 * seeded from stubs/service/expert-seed.sql. Its sign-in always refuses: an answer that verifies
 * the code also says the account expired yesterday.
 */
package com.example.expert.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ExpertWebServiceStub {

	public static final String PATH = "/ExpertWebService/ExpertFinalWebService.asmx";
	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String SEED = "stubs/service/expert-seed.sql";
	private static final Pattern NAMED_VALUE = Pattern.compile(":(CompanyId|FromDate|ToDate|PartyCode)\\b");
	private static final AtomicInteger DATABASES = new AtomicInteger();

	private final HttpServer server;
	private final Connection db;
	private final Gson gson = new Gson();

	private ExpertWebServiceStub() throws IOException, SQLException {
		db = DriverManager.getConnection("jdbc:h2:mem:expert" + DATABASES.incrementAndGet()
				+ ";DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM '" + SEED + "'");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(PATH, this::handle);
		server.start();
	}

	/** Starts a stand-in with fresh seed data on a free port of 127.0.0.1. */
	public static ExpertWebServiceStub start() throws IOException, SQLException {
		return new ExpertWebServiceStub();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	public void stop() throws SQLException {
		server.stop(0);
		db.createStatement().execute("SHUTDOWN");
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String reply;
		try (InputStream in = exchange.getRequestBody()) {
			Element method = firstElement(firstElement(parse(in), "Body"), null);
			String json = textOf(method, "jSonSupplyString");
			String name = method.getLocalName();
			String result = answer(name, gson.fromJson(json, Request.class));
			reply = "<" + name + "Response xmlns=\"" + method.getNamespaceURI() + "\"><" + name + "Result>"
					+ escape(result) + "</" + name + "Result></" + name + "Response>";
		} catch (Exception e) {
			status = 500;
			reply = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e))
					+ "</faultstring></soap:Fault>";
		}
		byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV
				+ "\"><soap:Body>" + reply + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The request models' fields, as the app's Gson writes them. */
	static class Request {
		String MobileNo, AuthorisedCode, DeviceId, FromDate, ToDate, PartyCode, MessageType;
		int ClientUserId, ClientUserCompanyId, ClientUserMenuId, ChildMenuId;
	}

	private synchronized String answer(String method, Request request) throws SQLException {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		switch (method) {
		case "ClientUserLoginNew":
			reply.put("Response", login(request));
			break;
		case "ClientUserCompany":
			reply.put("Response", rows("SELECT client_user_company_id AS \"ClientUserCompanyId\", client_company_id AS \"ClientCompanyId\","
					+ " client_id AS \"ClientId\", company_name AS \"CompanyName\","
					+ " FORMATDATETIME(company_from_date, 'yyyy-MM-dd''T''00:00:00') AS \"CompanyFromDate\","
					+ " FORMATDATETIME(company_to_date, 'yyyy-MM-dd''T''00:00:00') AS \"CompanyToDate\","
					+ " data_upload_date_time AS \"DataUploadDateTime\", company_code AS \"CompanyCode\""
					+ " FROM company WHERE client_user_id = ? ORDER BY client_user_company_id", false, request.ClientUserId));
			break;
		case "ClientUserMenu":
			Map<String, Object> menus = new LinkedHashMap<String, Object>();
			menus.put("MenuListss", menus(request.ClientUserCompanyId));
			reply.put("Response", menus);
			break;
		case "ClientUserDataFromMenuId":
			reply.put("Response", data(request));
			break;
		case "GetMessageString":
			reply.put("Response", message(request));
			break;
		default:
			throw new IllegalArgumentException("No such method: " + method);
		}
		return gson.toJson(reply);
	}

	private Map<String, Object> login(Request request) throws SQLException {
		List<Map<String, Object>> users = rows("SELECT client_user_id AS \"ClientUserId\" FROM client_user WHERE mobile_no = ?",
				false, request.MobileNo);
		Map<String, Object> login = new LinkedHashMap<String, Object>();
		login.put("ClientUserId", users.isEmpty() ? 0 : users.get(0).get("ClientUserId"));
		// A known mobile with a code is verified, and always as expired: this stand-in grants no login.
		boolean verified = !users.isEmpty() && request.AuthorisedCode != null && !request.AuthorisedCode.isEmpty();
		login.put("IsVerified", verified);
		if (verified) {
			String yesterday = LocalDate.now().minusDays(1).toString();
			login.put("ClientAccountExpiredOn", yesterday);
			login.put("ClientUserAccountExpiredOn", yesterday);
			login.put("ClientUserDeviceId", request.DeviceId);
		}
		return login;
	}

	private List<Map<String, Object>> menus(int companyId) throws SQLException {
		List<Map<String, Object>> menus = rows("SELECT c.client_company_id AS \"ClientCompanyId\","
				+ " m.client_user_company_id AS \"ClientUserCompanyId\", m.client_user_menu_id AS \"ClientUserMenuId\","
				+ " m.menu_name AS \"MenuName\", m.menu_query AS \"Query\", CAST(m.sr_no AS VARCHAR) AS \"SrNo\","
				+ " m.detail_query IS NOT NULL AS \"HasChildData\", m.is_dashboard AS \"IsDashboard\","
				+ " EXISTS(SELECT 1 FROM child_menu x WHERE x.client_user_menu_id = m.client_user_menu_id) AS \"HasChildMenu\","
				+ " m.has_graph AS \"HasGraph\" FROM menu m JOIN company c ON c.client_user_company_id = m.client_user_company_id"
				+ " WHERE m.client_user_company_id = ? ORDER BY m.sr_no", false, companyId);
		for (Map<String, Object> menu : menus) {
			Object menuId = menu.get("ClientUserMenuId");
			menu.put("ChildMenuListss", rows("SELECT client_user_child_menu_id AS \"ClientUserChildMenuId\","
					+ " child_menu_name AS \"ChildMenuName\", child_query AS \"ChildQuery\", has_graph AS \"HasGraph\""
					+ " FROM child_menu WHERE client_user_menu_id = ? ORDER BY client_user_child_menu_id", false, menuId));
			menu.put("DashboardListss", rows("SELECT client_dashboard_id AS \"ClientDashboardId\","
					+ " dashboard_name AS \"DashboardName\", dashboard_query AS \"DashboardQuery\""
					+ " FROM dashboard WHERE client_user_menu_id = ? ORDER BY client_dashboard_id", false, menuId));
		}
		return menus;
	}

	/** A child menu's, a party's or a menu's rows; for a dashboard menu, its dashboards' items. */
	private List<Map<String, Object>> data(Request request) throws SQLException {
		List<Map<String, Object>> found = rows("SELECT client_user_company_id, is_dashboard, menu_query, detail_query"
				+ " FROM menu WHERE client_user_menu_id = ?", false, request.ClientUserMenuId);
		if (found.isEmpty()) {
			return found;
		}
		Map<String, Object> menu = found.get(0);
		Map<String, Object> values = values(request, menu.get("CLIENT_USER_COMPANY_ID"));
		if (request.ChildMenuId > 0) {
			List<Map<String, Object>> child = rows("SELECT child_query FROM child_menu WHERE client_user_child_menu_id = ?"
					+ " AND client_user_menu_id = ?", false, request.ChildMenuId, request.ClientUserMenuId);
			return child.isEmpty() ? child : query((String) child.get(0).get("CHILD_QUERY"), values);
		}
		if (request.PartyCode != null && !request.PartyCode.isEmpty()) {
			return query((String) menu.get("DETAIL_QUERY"), values);
		}
		if (Boolean.TRUE.equals(menu.get("IS_DASHBOARD"))) {
			return dashboard(request.ClientUserMenuId, values);
		}
		return query((String) menu.get("MENU_QUERY"), values);
	}

	private List<Map<String, Object>> dashboard(int menuId, Map<String, Object> values) throws SQLException {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> board : rows("SELECT d.client_dashboard_id, d.dashboard_name, d.dashboard_type,"
				+ " d.dashboard_query, d.target_menu_id, t.menu_name FROM dashboard d"
				+ " LEFT JOIN menu t ON t.client_user_menu_id = d.target_menu_id"
				+ " WHERE d.client_user_menu_id = ? ORDER BY d.client_dashboard_id", false, menuId)) {
			for (Map<String, Object> row : bind((String) board.get("DASHBOARD_QUERY"), values, false)) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("ClientUserDashBoardId", board.get("CLIENT_DASHBOARD_ID"));
				item.put("ClientUserMenuId", board.get("TARGET_MENU_ID"));
				item.put("MenuName", board.get("MENU_NAME"));
				item.put("DashboardName", board.get("DASHBOARD_NAME"));
				item.put("Type", board.get("DASHBOARD_TYPE"));
				item.putAll(row);
				items.add(item);
			}
		}
		return items;
	}

	private Map<String, Object> message(Request request) throws SQLException {
		List<Map<String, Object>> menu = rows("SELECT client_user_company_id FROM menu WHERE client_user_menu_id = ?",
				false, request.ClientUserMenuId);
		List<Map<String, Object>> template = rows("SELECT message_query FROM message_template"
				+ " WHERE client_user_menu_id = ? AND message_type = ?", false, request.ClientUserMenuId, request.MessageType);
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("MessageType", request.MessageType);
		String body = "";
		if (!menu.isEmpty() && !template.isEmpty()) {
			List<Map<String, Object>> text = query((String) template.get(0).get("MESSAGE_QUERY"),
					values(request, menu.get(0).get("CLIENT_USER_COMPANY_ID")));
			body = text.isEmpty() ? "" : (String) text.get(0).values().iterator().next();
		}
		message.put("MessageBody", body);
		return message;
	}

	private static Map<String, Object> values(Request request, Object companyId) {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("CompanyId", companyId);
		values.put("FromDate", date(request.FromDate));
		values.put("ToDate", date(request.ToDate));
		values.put("PartyCode", request.PartyCode);
		return values;
	}

	/** The app sends dates as yyyy/MM/dd or yyyy-MM-dd. */
	private static java.sql.Date date(String text) {
		return text == null ? null : java.sql.Date.valueOf(LocalDate.parse(text.trim().replace('/', '-')));
	}

	/** Runs SQL that the data holds; every value of the answer is text. */
	private List<Map<String, Object>> query(String sql, Map<String, Object> values) throws SQLException {
		return sql == null ? new ArrayList<Map<String, Object>>() : bind(sql, values, true);
	}

	/** Turns each :Name of the SQL into a parameter holding that value. */
	private List<Map<String, Object>> bind(String sql, Map<String, Object> values, boolean asText) throws SQLException {
		List<Object> parameters = new ArrayList<Object>();
		Matcher names = NAMED_VALUE.matcher(sql);
		while (names.find()) {
			parameters.add(values.get(names.group(1)));
		}
		return rows(names.replaceAll("?"), asText, parameters.toArray());
	}

	private List<Map<String, Object>> rows(String sql, boolean asText, Object... parameters) throws SQLException {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		try (PreparedStatement statement = db.prepareStatement(sql)) {
			for (int i = 0; i < parameters.length; i++) {
				statement.setObject(i + 1, parameters[i]);
			}
			try (ResultSet result = statement.executeQuery()) {
				ResultSetMetaData columns = result.getMetaData();
				while (result.next()) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					for (int i = 1; i <= columns.getColumnCount(); i++) {
						Object value = result.getObject(i);
						if (value instanceof BigDecimal) {
							value = ((BigDecimal) value).toPlainString();
						}
						row.put(columns.getColumnLabel(i), asText ? (value == null ? "" : value.toString()) : value);
					}
					rows.add(row);
				}
			}
		}
		return rows;
	}

	private static Element firstElement(Node parent, String localName) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (localName == null || localName.equals(node.getLocalName()))) {
				return (Element) node;
			}
			if (localName != null && node instanceof Element) {
				Element deeper = firstElement(node, localName);
				if (deeper != null) {
					return deeper;
				}
			}
		}
		return null;
	}

	private static String textOf(Element parent, String localName) {
		Element element = firstElement(parent, localName);
		return element == null ? null : element.getTextContent();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Document parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(in);
	}
}
